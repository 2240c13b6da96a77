/*
 * Shows a paged list of winners fetched from a server endpoint, and loads more pages as the user
 * scrolls to the bottom. onActivityCreated sets up the adapter and the scroll listener, then
 * requests the first page with mOffset at 0. After that, onScroll requests the next page each time
 * the last row comes into view. Both requests go through DataServiceTask with WinnerParser. Their
 * callbacks feed the adapter, hide the loading view, and set mIsEndOfWinnerList once a page holds
 * fewer than 10 winners. onScroll reads the loading view's visibility to tell whether a request is
 * still running.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.adapters.WinnerListAdapter;
import com.galnolix.napisorsjegy.asyncservicetasks.DataServiceTask;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.WinnerBuilder;
import com.galnolix.napisorsjegy.json.parser.WinnerParser;
import com.galnolix.napisorsjegy.model.Winner;

import java.util.ArrayList;

public class WinnerListFragment extends ListFragment implements AbsListView.OnScrollListener {

    private WinnerListAdapter mAdapter;
    private static final String LOG_TAG = "PrizeListAdapter";
    /**
     * Sent as the page query parameter: 0 for the first request, then 10, 20 and so on as onScroll
     * advances it.
     */
    private int mOffset = 0;
    /**
     * Set once a returned page has fewer than 10 winners; after that, onScroll sends no more
     * requests.
     */
    private Boolean mIsEndOfWinnerList = false;
    /**
     * Shown while a scroll-triggered page loads and hidden by either callback; onScroll checks its
     * visibility so it does not start a second request.
     */
    private FrameLayout mWinnerLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not taken from container;
        // ListFragment still needs this layout to hold a ListView with id android.R.id.list for
        // getListView to work.
        View view = inflater.inflate(R.layout.list_winner, null);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts empty; rows appear only after the first request succeeds.
        mAdapter = new WinnerListAdapter(getActivity(),
                new ArrayList<Winner>());
        mWinnerLoading = (FrameLayout) getActivity().findViewById(
                R.id.winner_loading);
        // setOverScrollMode exists only from API level 9, hence the version check and the NewApi
        // suppression above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        ((MainActivity) getActivity()).getLaundryHelper().sendVerySimpleJson("winner_list_opened");

        setListAdapter(mAdapter);

        // Registering this fragment as the scroll listener is what drives paging; see onScroll.
        getListView().setOnScrollListener(this);

        try {
            // The first page uses mOffset, which is still 0 at this point.
            String url = String
                    .format("https://api.example/apps/kaparossorsjegy/api/nyertesek-lista.php?page=%d",
                            mOffset);

            Log.d("winner", url);
            // WinnerBuilder supplies the request body and WinnerParser turns the response into a
            // Result holding an ArrayList of Winner, which the unchecked casts in the callbacks
            // rely on.
            new DataServiceTask()
                    .setLogTag(LOG_TAG)
                    .setBuilder(new WinnerBuilder())
                    .setMethod(HttpRequestMethod.POST)
                    .setParser(new WinnerParser())
                    .setNotifier(new TaskNotifier() {
                        @Override
                        public void success(Result result) {
                            final ArrayList<Winner> winners = (ArrayList<Winner>) result.getContent();

                            // The first page goes through setWinners, while later pages go through
                            // addWinners in onScroll.
                            mAdapter.setWinners(winners);
                            // getActivity() returns null once the fragment is detached, so the
                            // hide is skipped then; it is posted to the UI thread because view
                            // changes must happen there.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        mWinnerLoading
                                                .setVisibility(View.GONE);

                                    }
                                });

                            // A full page has 10 entries; for example, a page of 7 winners means
                            // there is no later page, so paging stops.
                            if (winners.size() < 10) {
                                mIsEndOfWinnerList = true;
                            }
                        }

                        @Override
                        public void failed(com.galnolix.napisorsjegy.common.Error error) {
                            Log.d(LOG_TAG, "failed");
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        mWinnerLoading
                                                .setVisibility(View.GONE);

                                    }
                                });
                        }
                    }).execute(url);
        } catch (IllegalArgumentException e) {
            // Any exception while building or starting the first request is only logged, and the
            // list stays empty.
            errorHandler(e);
        } catch (Exception e) {
            errorHandler(e);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Check if we have reached the bottom
        final int lastItem = firstVisibleItem + visibleItemCount;
        // Before the first page arrives, the list is empty and lastItem equals totalItemCount at
        // 0, which would otherwise count as reaching the bottom and fire a request.
        if (totalItemCount == 0) {
            return;
        }
        // This is true whenever the last row is visible and no page is loading. Every such onScroll
        // call advances mOffset by 10.
        if (lastItem == totalItemCount && mWinnerLoading.getVisibility() != View.VISIBLE) {
            // For example, firstVisibleItem 5 and visibleItemCount 5 with totalItemCount 10 give
            // lastItem 10, which is the bottom of the list.
            Log.d("listview", "bottom");

            mOffset += 10;

            // Do not call back-end if we have reached the end of the list
            if (!mIsEndOfWinnerList) {
                // Shown before the request starts, so repeated onScroll calls while it runs fail
                // the visibility check above.
                mWinnerLoading
                        .setVisibility(View.VISIBLE);
                String url = String.format("https://api.example/apps/kaparossorsjegy/api/nyertesek-lista.php?page=%d", mOffset);

                Log.d("winner", url);
                new DataServiceTask()
                        .setLogTag(LOG_TAG)
                        .setBuilder(new WinnerBuilder())
                        .setMethod(HttpRequestMethod.POST)
                        .setParser(new WinnerParser())
                        .setNotifier(new TaskNotifier() {
                            @Override
                            public void success(Result result) {
                                final ArrayList<Winner> winners = (ArrayList<Winner>) result.getContent();

                                // Appends to the rows already shown.
                                mAdapter.addWinners(winners);
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            mWinnerLoading
                                                    .setVisibility(View.GONE);

                                        }
                                    });

                                // The same end-of-list rule as for the first page.
                                if (winners.size() < 10) {
                                    mIsEndOfWinnerList = true;
                                }
                            }

                            @Override
                            public void failed(com.galnolix.napisorsjegy.common.Error error) {
                                Log.d(LOG_TAG, "failed");
                                // mOffset was already advanced before this request, so the next
                                // bottom scroll asks for the page after the one that failed.
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            mWinnerLoading
                                                    .setVisibility(View.GONE);

                                        }
                                    });
                            }
                        }).execute(url);
            }
        }
    }

    /**
     * Handles exceptions from the first-page request: prints the stack trace and logs the message
     * only when one is present.
     */
    private void errorHandler(Exception e) {
        e.printStackTrace();
        if (e.getMessage() != null) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

}
