package com.galnolix.napisorsjegy.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.model.Coupon;

import java.util.ArrayList;

/**
 * The user's coupons. Rows are disabled for list selection; a tap on a row opens the coupon's URL
 * in a browser.
 */
public class CouponListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Coupon> mCoupons;

	public CouponListAdapter(Context context, ArrayList<Coupon> coupons) {
		mContext = context;
		mCoupons = coupons;
	}

	public void setCoupons(ArrayList<Coupon> queue) {
		mCoupons = queue;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return mCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_coupon, null);
		}

		final Coupon item = (Coupon) getItem(position);

		((TextView) convertView.findViewById(R.id.coupon_txt)).setText(item.getCoupon());
		((TextView) convertView.findViewById(R.id.coupon_code_txt)).setText(item.getCode());
		((TextView) convertView.findViewById(R.id.coupon_campaign_txt)).setText(item.getCampaign());
		((TextView) convertView.findViewById(R.id.coupon_description_txt)).setText(item.getDescription());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
				mContext.startActivity(browserIntent);
			}
		});

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
