/*
 * Posts form-encoded parameters to pages on one HTTPS server, passes the response body through a
 * handler, then passes the handler's result to a receiver. A PostRequest either runs on an
 * AsyncTask thread, with the receiver called on the main thread, or runs both steps directly on
 * the caller's thread. Network, encoding and handler errors are printed and end as a null stream
 * or a null result, not as exceptions.
 */
package com.galnolix.laundry;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ServerHelper {

	/**
	 * Page names are appended to this base; for example "live_event" posts to SERVER_URL +
	 * "live_event".
	 */
	private static final String SERVER_URL = "https://tracker.example/";

	/**
	 * In milliseconds, so a request that gets no answer fails instead of waiting indefinitely.
	 */
	private static final int TIMEOUT_CONNECTION = 10000;
	/**
	 * Also in milliseconds: the longest wait for data once the connection is made.
	 */
	private static final int TIMEOUT_SOCKET = 10000;

	/**
	 * Returns at once. The handler runs on a background thread, and the callback runs later.
	 */
	public <T> void doPostRequest(String page, Pair<String, String> args[], Receiver<T> callback, InputStreamHandler<T> handler) {
		PostRequest<T> postRequest = new PostRequest<T>(page, args, callback, handler);
		postRequest.start();
	}

	/**
	 * Blocks until the response is handled, so it must not run on the main thread, where Android
	 * forbids network calls.
	 */
	public <T> void doPostRequestSync(String page, Pair<String, String> args[], Receiver<T> callback, InputStreamHandler<T> handler) {
		PostRequest<T> postRequest = new PostRequest<T>(page, args, callback, handler);
		postRequest.startSync();
	}

	private class PostRequest<T> extends AsyncTask<Void, Void, T> {

		private String mPage;
		private Pair<String, String>[] mQuery;
		private Receiver<T> mReceiver;
		private InputStreamHandler<T> mInputStreamHandler;

		public PostRequest(String page, Pair<String, String>[] args, Receiver<T> callback, InputStreamHandler<T> handler) {
			mPage = page;
			mQuery = args;
			mReceiver = callback;
			mInputStreamHandler = handler;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void start() {
			// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is
			// chosen to let requests overlap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else execute();
		}

		public void startSync() {
			// Calls the task's steps directly without executing the AsyncTask, so both run on the
			// current thread.
			onPostExecute(doInBackground());
		}

		@Override
		protected T doInBackground(Void... nulls) {
			T result = null;
			// A failed request gives a null stream, and the handler still runs with it.
			InputStream responseStream = doPostRequest(mPage, getEntity(mQuery));
			try {
				// A null handler leaves the result null; an exception from the handler is printed
				// and the result stays null.
				if (mInputStreamHandler != null) {
					result = mInputStreamHandler.handleInputStream(responseStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (responseStream != null) {
					try {
						responseStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			// Receiver errors are caught, so one failing callback does not end the thread.
			try {				
				if (mReceiver != null) {
					mReceiver.onReceive(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		private HttpEntity getEntity(Pair<String, String>[] query) {
			return getUrlEncodedFormEntity(query);
		}

		/**
		 * If UTF-8 is rejected, the entity is null and the post goes out with no body.
		 */
		private HttpEntity getUrlEncodedFormEntity(Pair<String, String>[] query) {
			UrlEncodedFormEntity formEntity = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				for (Pair<String, String> pair : query) {
					nameValuePairs.add(new BasicNameValuePair(pair.first, pair.second));
				}
				formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return formEntity;
		}

		/**
		 * Builds a new client for each request with both timeouts. A response without a body, or
		 * any IO failure, gives null.
		 */
		private InputStream doPostRequest(String page, HttpEntity entity) {
			InputStream inputStream = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();

				HttpConnectionParams.setConnectionTimeout(httpParameters,
						TIMEOUT_CONNECTION);
				HttpConnectionParams.setSoTimeout(httpParameters,
						TIMEOUT_SOCKET);

				String postURL = SERVER_URL + page;
				HttpClient httpClient = new DefaultHttpClient(
						httpParameters);

				HttpPost httpPost = new HttpPost(postURL);
				httpPost.addHeader("content-type", "application/x-www-form-urlencoded");

				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {
					inputStream = resEntity.getContent();
				}
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			return inputStream;
		}

	}
}
