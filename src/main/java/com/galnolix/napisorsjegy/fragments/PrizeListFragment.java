/*
 * Shows the sponsors' prize list and a daily prize text, both loaded from one JSON document with
 * Ion. Once the activity exists, it logs an opening event, attaches an empty adapter and requests
 * the document. The callback hides the loading frame, writes the daily text, builds a Prize from
 * each entry of the android array, and swaps in a new adapter holding them.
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
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.adapters.PrizeListAdapter;
import com.galnolix.napisorsjegy.model.Prize;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class PrizeListFragment extends ListFragment {

    private static final String LOG_TAG = "PrizeListAdapter";
    private PrizeListAdapter mAdapter;
    private FrameLayout mPrizeLoading;
    private TextView mDailyPrizeView;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_prize, null);

        return view;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ((MainActivity) getActivity()).getLaundryHelper().sendVerySimpleJson("prize_list_opened");

        mAdapter = new PrizeListAdapter(getActivity(), new ArrayList<Prize>());
        mPrizeLoading = (FrameLayout) getActivity().findViewById(R.id.prize_loading);
        // The loading frame is found in the activity's layout, but the daily text view comes from
        // this fragment's own view returned by onCreateView.
        mDailyPrizeView = (TextView) getView().findViewById(R.id.daily_prize_desc);

        setListAdapter(mAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        
		String url;
		url = "https://api.example/apps/kaparossorsjegy/api/szponzorok.php";		
		
        Ion.with(getActivity())
        .load(url)
        .asJsonObject()
        .setCallback(new FutureCallback<JsonObject>() {
        	@Override
        	public void onCompleted(Exception e, JsonObject result) {
        		// Hidden first, so the loading frame goes away whether the request succeeded or
        		// not.
        		mPrizeLoading.setVisibility(View.GONE);        		

        		if (result != null) {
        			// Gson's get returns null for an absent key, so the mainyeremenyszoveg key,
        			// the android array, and name, img and url in every entry must all be present
        			// or the getAs calls throw.
        			String dailyPrize = result.get("mainyeremenyszoveg").getAsString();
        			
	        		mDailyPrizeView.setText(dailyPrize);
	        		
	        		JsonArray array = result.get("android").getAsJsonArray();
	        		
	        	    List<Prize> prizes = new ArrayList<Prize>();
	        	    
	        	    for (int i = 0; i < array.size(); i++) {
	        	        JsonObject object = array.get(i).getAsJsonObject();
	        	        Prize prize = new Prize(object.get("name").getAsString(), object.get("img").getAsString(), object.get("url").getAsString()); 
	        	        prizes.add(prize);
	        	    }  
	        		
	        		// A fresh adapter replaces the empty one instead of filling it; an empty
	        		// android array leaves the list empty.
	        		mAdapter = new PrizeListAdapter(getActivity(), prizes);
	        		
	        		setListAdapter(mAdapter);	    
        		} else if (e != null){
        			e.printStackTrace();
        		}
        	}
        });
    }

	private void errorHandler(Exception exception) {
        exception.printStackTrace();
        if (exception.getMessage() != null) {
            Log.e(LOG_TAG, exception.getMessage());
        }
    }
}
