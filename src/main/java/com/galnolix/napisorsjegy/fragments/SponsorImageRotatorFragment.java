/*
 * Fetches a list of sponsor ads from a remote JSON endpoint once the view exists and shows them
 * three per page in a ViewPager. The network callback parses the "android" array into MenuAd
 * objects in mAds, then attaches the inner adapter. The adapter reads mAds to count pages and
 * builds one ImagesFragment per page, passing up to three ads as serializable arguments. Until a
 * load succeeds, the pager has no adapter.
 */
package com.galnolix.napisorsjegy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.model.MenuAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class SponsorImageRotatorFragment extends Fragment {
    private View mRoot;
    private ViewPager mPager;
    private SponsorPagerAdapter mAdapter;
    /**
     * Replaced as a whole by each successful load; the adapter reads it directly.
     */
    private List<MenuAd> mAds;

    public SponsorImageRotatorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SponsorImageRotator", "OnCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_sponsor_image_rotator, null);


        mPager = (ViewPager) mRoot.findViewById(R.id.intro_pager);


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("SponsorImageRotator", "OnViewCreated");

        // A request goes out each time the view is created, so coming back to this fragment
        // fetches the list again.
        Ion.with(getActivity())
                .load("https://sponsor-service.example/apps/kaparossorsjegy/api/szponzorok.php")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.d("SponsorImageRotator", "result");

                        // A null result with a null exception is ignored, and so is a reply that
                        // comes after the fragment left its activity. Each array element must
                        // carry "img", "url" and "name" strings.
                        if(result != null && isAdded()){
                            // Expects the response object to have an "android" key holding an
                            // array.
                            JsonArray array = result.get("android").getAsJsonArray();
                            mAds = new ArrayList<>();

                            for(int i = 0; i < array.size(); i++) {
                                JsonObject el = array.get(i).getAsJsonObject();

                                MenuAd ad = new MenuAd(
                                        el.get("img").getAsString(),
                                        el.get("url").getAsString(),
                                        el.get("name").getAsString()
                                );

                                mAds.add(ad);
                            }

                            // The adapter is created only after the first successful load, so
                            // getCount never sees a null mAds, and is set on each new view's pager.
                            // Pages are nested fragments, hence the child fragment manager.
                            if (mAdapter == null) {
                                mAdapter = new SponsorPagerAdapter(getChildFragmentManager());
                            }
                            mPager.setAdapter(mAdapter);
                        } else if(e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Kept as an inner, non-static class so it can read the enclosing fragment's mAds.
     */
    private class SponsorPagerAdapter extends FragmentPagerAdapter {

        public SponsorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Counts pages of three, rounded up: 7 ads give ceil(2.33) = 3 pages, and an empty
            // array gives 0.
            return (int) Math.ceil(mAds.size() / 3.0);
        }

        @Override
        public Fragment getItem(int position) {
            ImagesFragment frag = new ImagesFragment();
            Bundle args = new Bundle();

            // Index of this page's first ad. For position 2 with 7 ads, pos is 6, so only
            // "sponsor_1" is set and the other two keys are absent from the bundle.
            int pos = position * 3;

            if (pos < mAds.size()) {
                args.putSerializable("sponsor_1", mAds.get(pos));
            }
            if (pos + 1 < mAds.size()) {
                args.putSerializable("sponsor_2", mAds.get(pos + 1));
            }
            if (pos + 2 < mAds.size()) {
                args.putSerializable("sponsor_3", mAds.get(pos + 2));
            }

            frag.setArguments(args);
            return frag;
        }

    }

}
