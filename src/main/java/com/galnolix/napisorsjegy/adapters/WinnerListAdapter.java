/*
 * Adapts Winner items to rows showing name, prize and date as the model gives them. setWinners
 * swaps the list while addWinners appends to it, and both notify the list to redraw. Rows are
 * reused when passed back, and isEnabled returns false, so the list treats no row as clickable.
 */
package com.galnolix.napisorsjegy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.model.Winner;

import java.util.ArrayList;

public class WinnerListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Winner> mWinners;

	public WinnerListAdapter(Context context, ArrayList<Winner> winners) {
		mContext = context;
		mWinners = winners;
	}

	public void setWinners(ArrayList<Winner> queue) {
		mWinners = queue;
		notifyDataSetChanged();
	}
	
	public void addWinners(ArrayList<Winner> queue) {
		// Appends into the list object already held, so a list passed to the constructor or
		// setWinners grows as well.
		mWinners.addAll(queue);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWinners.size();
	}

	@Override
	public Object getItem(int position) {
		return mWinners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_winner, null);
		}
		
		final Winner item = (Winner) getItem(position);

		TextView name = (TextView) convertView.findViewById(R.id.user_name_txt);
		name.setText(item.getName());
		
		TextView prize = (TextView) convertView.findViewById(R.id.prize_txt);
		prize.setText(item.getPrize());
		
		TextView date = (TextView) convertView.findViewById(R.id.win_date_txt);
		date.setText(item.getDate());

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
