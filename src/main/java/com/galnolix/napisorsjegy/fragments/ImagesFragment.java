package com.galnolix.napisorsjegy.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.model.MenuAd;
import com.galnolix.napisorsjegy.utils.LaundryHelper;
import com.koushikdutta.ion.Ion;

/**
 * One page of the sponsor pager: the ads given as sponsor_1 to sponsor_3. A missing key leaves
 * its image out.
 */
public class ImagesFragment extends Fragment {

    private static final String[] KEYS = {"sponsor_1", "sponsor_2", "sponsor_3"};
    private static final int[] IMAGE_IDS = {R.id.sponsor_1_img, R.id.sponsor_2_img, R.id.sponsor_3_img};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);

        for (int i = 0; i < KEYS.length; i++) {
            ImageView image = (ImageView) view.findViewById(IMAGE_IDS[i]);
            final MenuAd ad = (MenuAd) getArguments().getSerializable(KEYS[i]);

            if (ad == null) {
                image.setVisibility(View.GONE);
                continue;
            }

            image.setContentDescription(ad.getDescription());
            Ion.with(image).load(ad.getImage());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).getLaundryHelper()
                            .sendVerySimpleJson(LaundryHelper.EVENT_HOUSE_AD_CLICKED);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
                }
            });
        }

        return view;
    }
}
