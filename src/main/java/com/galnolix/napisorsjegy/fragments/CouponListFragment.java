/*
 * Shows the current user's coupons in a list. Once the host activity exists, it reports an opening
 * event, attaches an empty adapter and starts a POST task whose URL carries the stored Facebook
 * id. The task's notifier either hands the parsed list to the adapter or, for an empty list,
 * reveals the empty-state frame, and it hides the loading frame on success and on failure. The
 * loading and empty frames are looked up in the activity's view hierarchy, so the activity layout
 * must contain both ids.
 */
package com.galnolix.napisorsjegy.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.adapters.CouponListAdapter;
import com.galnolix.napisorsjegy.asyncservicetasks.DataServiceTask;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.CouponBuilder;
import com.galnolix.napisorsjegy.json.parser.CouponParser;
import com.galnolix.napisorsjegy.model.Coupon;
import com.galnolix.napisorsjegy.utils.Settings;

import java.util.ArrayList;

public class CouponListFragment extends ListFragment {

    private static final String LOG_TAG = "CouponListAdapter";
    private CouponListAdapter mAdapter;
    private static final String PREFS_NAME = "my_shared_preferences";
    private FrameLayout mCouponListEmpty;
    private FrameLayout mCouponLoading;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_coupon, null);

        return view;
    }

    @Override
    @SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts empty so the list can be attached before any data arrives; success
        // later refills this same instance through setCoupons.
        mAdapter = new CouponListAdapter(getActivity(), new ArrayList<Coupon>());

        mCouponLoading = (FrameLayout) getActivity().findViewById(R.id.coupon_loading);
        mCouponListEmpty = (FrameLayout) getActivity().findViewById(R.id.empty_coupon_list);
        
        // Hidden up front so the empty message appears only after a response reports zero coupons.
        mCouponListEmpty.setVisibility(View.GONE);
    	
        ((MainActivity) getActivity()).getLaundryHelper().sendVerySimpleJson("coupons_opened");

        setListAdapter(mAdapter);

        // OVER_SCROLL_NEVER needs API 9, which is why the call is guarded and the NewApi lint
        // warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        Settings settings = Settings.getInstance(getActivity());
        String facebookId = settings.getFacebookId();
        String url;

        // The id is inserted as it is; String.format turns a null id into the text null.
        url = String.format("https://api.example/apps/kaparossorsjegy/api/kedvezmenyem.php?uid=%s", facebookId);

        try {
            mCouponLoading.setVisibility(View.VISIBLE);
            new DataServiceTask()
                    .setLogTag(LOG_TAG)
                    .setBuilder(new CouponBuilder())
                    .setMethod(HttpRequestMethod.POST)
                    .setParser(new CouponParser())
                    .setNotifier(new TaskNotifier() {
                        @Override
                        public void success(Result result) {
                            ArrayList<Coupon> coupons = (ArrayList<Coupon>) result.getContent();

                            // Example: a response of three coupons goes to the adapter and the
                            // empty frame stays hidden, while a response of zero coupons shows the
                            // empty frame and leaves the adapter empty.
                            if (coupons.size() > 0){
                                mAdapter.setCoupons(coupons);
                            } else {
                            	mCouponListEmpty.setVisibility(View.VISIBLE);
                            }
                           
                            mCouponLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void failed(com.galnolix.napisorsjegy.common.Error error) {
                            Log.d(LOG_TAG, "failed");
                            mCouponLoading.setVisibility(View.GONE);
                        }
                    }).execute(url);
        } catch (IllegalArgumentException ex) {
            // Exceptions raised while building or starting the task are only logged, and the
            // loading frame made visible just above is left visible.
            errorHandler(ex);
        } catch (Exception ex) {
            errorHandler(ex);
        }
    }

    private void errorHandler(Exception exception) {
        exception.printStackTrace();
        // Only a non-null message is passed to Log.e; the stack trace is printed either way.
        if (exception.getMessage() != null) {
            Log.e(LOG_TAG, exception.getMessage());
        }
    }
}
