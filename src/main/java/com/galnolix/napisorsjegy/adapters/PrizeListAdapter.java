/*
 * Adapts Prize items to rows with the prize name and a sponsor image that the Ion library loads
 * from the prize's image address. Tapping a row opens the prize URL through an ACTION_VIEW intent.
 * Row views are inflated only when the list passes none back, otherwise they are reused. setPrizes
 * swaps the whole list and asks the list to redraw.
 */
package com.galnolix.napisorsjegy.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.model.Prize;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class PrizeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Prize> mPrizes;

	public PrizeListAdapter(Context context, List<Prize> prizes) {
		mContext = context;
		mPrizes = prizes;
	}

	public void setPrizes(ArrayList<Prize> queue) {
		mPrizes = queue;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPrizes.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_prize, null);
		}
		LinearLayout itemPrizeLayout = (LinearLayout) convertView.findViewById(R.id.item_prize);
		
		final Prize item = (Prize) getItem(position);

		ImageView prizeImg = (ImageView) convertView.findViewById(R.id.item_prize_sponsor_img);
		TextView prizeNameTxt = (TextView) convertView.findViewById(R.id.item_prize_txt);

		Ion.with(prizeImg).load(item.getImage());
		
		// A fresh listener is set on every bind, so a reused row opens the URL of the prize it now
		// shows, not the one it showed before.
		itemPrizeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
				mContext.startActivity(browserIntent);
			}
		});

		prizeNameTxt.setText(item.getName());

		return convertView;
	}

	/**
	 * Rows report disabled, so the list does not handle item clicks itself; the row layout's own
	 * listener does.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
