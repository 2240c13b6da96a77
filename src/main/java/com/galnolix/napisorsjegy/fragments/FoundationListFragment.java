/*
 * Lists foundations fetched by a POST task and records the user's vote when one is tapped. After
 * the activity is created, an empty adapter is attached and the task's notifier fills it. The
 * notifier then hides the loading frame on both success and failure through runOnUiThread, and
 * skips that step when the fragment no longer has an activity. A tap sends the chosen foundation's
 * id together with the stored Facebook id to a second endpoint via Ion, then thanks the user and
 * switches to the ticket screen.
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
import android.widget.ListView;
import android.widget.Toast;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.adapters.FoundationListAdapter;
import com.galnolix.napisorsjegy.asyncservicetasks.DataServiceTask;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.WinnerBuilder;
import com.galnolix.napisorsjegy.json.parser.FoundationParser;
import com.galnolix.napisorsjegy.model.Foundation;
import com.galnolix.napisorsjegy.utils.Settings;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class FoundationListFragment extends ListFragment {
	
	private static final String LOG_TAG = "FoundationListFragment";
    private FoundationListAdapter mAdapter;
    private int mOffset = 0;
    private Boolean mIsEndOfWinnerList = false;
    private FrameLayout mFoundationLoading;
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_foundation, null);

        return view;
    }
    
    @Override
    @SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mAdapter = new FoundationListAdapter(getActivity(), new ArrayList<Foundation>());
        // The loading frame lives in the activity's layout under the winner_loading id, not in
        // this fragment's own view.
        mFoundationLoading = (FrameLayout) getActivity().findViewById(R.id.winner_loading);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            getListView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        
        setListAdapter(mAdapter);
        
        String url;
        url = "https://api.example/apps/kaparossorsjegy/api/alapitvanyok.php";
        
        Log.d("alapitvanyok", url);
        
        try { 	new DataServiceTask()
	            		.setLogTag(LOG_TAG)
	            		.setBuilder(new WinnerBuilder())
	            		.setMethod(HttpRequestMethod.POST)
	            		.setParser(new FoundationParser())
	            		.setNotifier(new TaskNotifier() {
	            			
	            			@Override
				public void success(Result result) {
					
	            				@SuppressWarnings("unchecked")
					ArrayList<Foundation> foundations = (ArrayList<Foundation>) result.getContent();
					
					// The adapter instance attached in onActivityCreated receives the list, so no
					// further setListAdapter call is needed.
					mAdapter.setFoundations(foundations);	
					
					// getActivity() is null once the fragment is detached; the visibility change
					// is then skipped instead of dereferencing null.
					if (getActivity() != null) {
					
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								mFoundationLoading.setVisibility(View.GONE);
							}
						});
					}
				}

	            			@Override
	            			public void failed(com.galnolix.napisorsjegy.common.Error error) {
	            				Log.d(LOG_TAG, "failed");
						
						if (getActivity() != null) {
							
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									mFoundationLoading.setVisibility(View.GONE);
								}
							});
						}
	            			}	
	            		}).execute(url);
        	
        	
        } catch (IllegalArgumentException ex) {
        	// Only failures during setup reach here; they are logged, and the loading frame keeps
        	// the visibility the layout gave it.
        	errorHandler(ex);
        } catch (Exception ex) {
        	errorHandler(ex);
        }
    }
  
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The tapped row's Foundation supplies the id sent as the szavazott query parameter.
        Foundation f = (Foundation) mAdapter.getItem(position);
        
        // Both values travel as query parameters on a POST with no body, and request logging goes
        // to the MyLogs tag at debug level.
        Ion.with(getActivity())
        .load("POST","https://api.example/apps/kaparossorsjegy/api/alapitvanyvalaszt.php")
        .addQuery("uid", Settings.getInstance(getActivity()).getFacebookId())
        .addQuery("szavazott", f.getmId())
        .setLogging("MyLogs", Log.DEBUG)
        .asString()
        .setCallback(new FutureCallback<String>() {
		    @Override
		    public void onCompleted(Exception e, String res) {
		    	MainActivity ma = (MainActivity) getActivity();
		    	// The reply can arrive after the fragment is detached; with no activity there is
		    	// nowhere to show a toast or switch content, so the callback stops.
		    	if (ma == null) return;
		    	// Neither e nor res is inspected, so the toast and the switch to the ticket screen
		    	// happen whether or not the vote request succeeded.
		    	Toast.makeText(ma, "Köszönjük, hogy szavazott!", Toast.LENGTH_LONG).show();
				ma.switchContent(new TicketFragment(), "root-ticket");
		    }
		});    
    }
	
	private void errorHandler(Exception exception) {
        exception.printStackTrace();
        // Log.e receives only non-null messages; the stack trace is printed in every case.
        if (exception.getMessage() != null) {
            Log.e(LOG_TAG, exception.getMessage());
        }
    }
}
