/*
 * Adapts a list of Foundation items to rows showing name, description and percent. setFoundations
 * swaps the backing list while addFoundations appends to the current one, and both notify the list
 * so it redraws. A row view is inflated only when the list passes none back, otherwise it is
 * reused.
 */
package com.galnolix.napisorsjegy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.model.Foundation;

import java.util.ArrayList;

public class FoundationListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Foundation> mFoundations;

	public FoundationListAdapter(Context context, ArrayList<Foundation> foundations) {
		mContext = context;
		mFoundations = foundations;
	}

	public void setFoundations(ArrayList<Foundation> queue) {
		mFoundations = queue;
		notifyDataSetChanged();
	}
	
	public void addFoundations(ArrayList<Foundation> queue) {
		// Appends into the list object already held, so a list passed to the constructor or
		// setFoundations grows as well.
		mFoundations.addAll(queue);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFoundations.size();
	}

	@Override
	public Object getItem(int position) {
		return mFoundations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are added or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_foundation, null);
		}
		
		final Foundation item = (Foundation) getItem(position);

		TextView name = (TextView) convertView.findViewById(R.id.user_name_txt);
		name.setText(item.getmName());
		
		TextView prize = (TextView) convertView.findViewById(R.id.prize_txt);
		prize.setText(item.getmDescription());
		
		TextView percent = (TextView) convertView.findViewById(R.id.tvPercent);
		// A percent of 25 is shown as "25%".
		percent.setText(item.getmPercent() + "%");

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
