/*
 * Tracks app events against a server session and falls back to local storage when a send fails.
 * openSession posts the device and app ids, and the reply's id becomes the session id. Stored
 * events are then resent one by one, and only after that does the change receiver flush events
 * queued while opening and notify the listener. Each live event is posted with the current ids. A
 * reply without the expected success message puts the event in the database for the next session.
 * The ids, the waiting list and the database are shared between the caller's thread and request
 * threads.
 */
package com.galnolix.laundry;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class Laundry {

	private static final String CLOSE_SESSION = "close_session";
	private static final String OPEN_SESSION = "open_session";
	private static final String LIVE_EVENT = "live_event";
	private static final String ARCHIVE_EVENT = "archive_event";

	// Params constants
	private static final String SESSION_ID = "session_id";
	private static final String DEVICE_ID = "device_id";
	private static final String APP_ID = "app_id";
	private static final String EVENT = "event";
	private static final String LAT = "lat";
	private static final String LNG = "lng";

	/**
	 * A reply counts as success only when its message equals one of these strings exactly.
	 */
	private static final String LIVE_EVENT_OK = "Live event successfully sent!";
	private static final String ARCHIVE_EVENT_OK = "Archive event successfully sent!";

	private OnSessionChangeListener mOnSessionChangeListener;
	private boolean mOpeningSession = false;
	private String mSessionId;
	private String mDeviceId;
	private String mAppId;
	/**
	 * Holds events registered while the open request is pending. The session receiver sends them
	 * in order once a session is open; if the open fails they stay here.
	 */
	private List<Event> mWaitingEvents = new ArrayList<Event>(5);
	private ServerHelper mServer;
	private Database mDatabase;

	private InputStreamHandler<String> mOpenSessionHandler = new StringInputStreamHandler<String>() {
		@Override
		protected String handleString(String string) {
			try {
				JSONObject json = new JSONObject(string);
				// Runs on the request's background thread before the receiver, so archived events
				// are posted synchronously ahead of waiting events. If parsing fails or the reply
				// has no id, the session id stays null and nothing is sent.
				mSessionId = json.getString("id");

				// Send stored events
				sendArchivedEvents();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return string;
		}
	};

	private InputStreamHandler<String> mLoggerHandler = new StringInputStreamHandler<String>() {
		@Override
		protected String handleString(String string) {
			return string;
		}
	};
	
	/**
	 * Both open and close requests use this receiver, and it runs after the response handler, on
	 * the main thread. After a close, the session id is already null, so the listener gets false.
	 */
	private Receiver<String> mOnSessionChangeReceiver = new Receiver<String>() {
		@Override
		public void onReceive(String result) {
			mOpeningSession = false;

			final boolean isOpen = isSessionOpen();

			if (isOpen) {
				sendWaitingEvents();
			}
			if (mOnSessionChangeListener != null) {
				mOnSessionChangeListener.onSessionChanged(isOpen);
			}
		}

		private void sendWaitingEvents() {
			// Removing through the iterator keeps the loop valid. registerEvent does not queue the
			// event again here, because the session is open and opening is now false.
			for (Iterator<Event> iterator = mWaitingEvents.iterator(); iterator.hasNext();) {
				Event waitingEvent = iterator.next();
				registerEvent(waitingEvent.event, waitingEvent.latitude, waitingEvent.longitude);
				iterator.remove();
			}
		}
	};

	public Laundry(Context context, String app_id) {
		mServer = new ServerHelper();
		mDatabase = new Database(context);
		mAppId = app_id;
	}

	public void setOnSessionChangeListener(
			OnSessionChangeListener onSessionChangeListener) {
		mOnSessionChangeListener = onSessionChangeListener;
	}

	/**
	 * Any current session is closed first. Opening is flagged so events registered before the
	 * reply are queued instead of sent without a session id.
	 */
	public void openSession(String deviceId) {
		closeSession();
		mDeviceId = deviceId;
		mOpeningSession = true;

		mServer.doPostRequest(OPEN_SESSION, new Pair[] {
			Pair.create(DEVICE_ID, deviceId),
			Pair.create(APP_ID, mAppId)
		}, mOnSessionChangeReceiver, mOpenSessionHandler);
	}

	public void closeSession() {
		// Both ids are cleared before the request, so events registered meanwhile do not use the
		// ended session. With no session id nothing is posted and the listener is not called.
		if (mSessionId != null) {
			mDeviceId = null;
			String temp = mSessionId;
			mSessionId = null;

			mServer.doPostRequest(CLOSE_SESSION, new Pair[] {
				Pair.create(SESSION_ID, temp)
			}, mOnSessionChangeReceiver, mLoggerHandler);
		}
	}

	public void registerEvent(String event, double latitude, double longitude) {
		registerEvent(event, String.valueOf(latitude), String.valueOf(longitude));
	}

	public void registerEvent(String event, String latitude, String longitude) {
		// Events are queued only while an open request is pending. Otherwise they are posted at
		// once with the current ids, which are null when no session was opened.
		if (!isSessionOpen() && mOpeningSession) {
			mWaitingEvents.add(new Event(event, latitude, longitude));
			return;
		}

		// Order matters: the failure handler reads the event, latitude and longitude from indexes
		// 4, 2 and 3.
		final Pair<String, String> args[] = new Pair[] {
				Pair.create(DEVICE_ID, mDeviceId),
				Pair.create(SESSION_ID, mSessionId),
				Pair.create(LAT, latitude),
				Pair.create(LNG, longitude),
				Pair.create(EVENT, event),
				Pair.create(APP_ID, mAppId)
		};

		// There is no receiver. The result is used only by the handler, which archives the event
		// on failure.
		mServer.doPostRequest(LIVE_EVENT, args, null, new RegisterEventResponseHandler(args));
	}

	private void archiveEvent(String event, String latitude, String longitude) {
		archiveEvent(event, latitude, longitude, null);
	}

	private void archiveEvent(String event, String latitude, String longitude, String createdAt) {
		// Any failure is only logged and the event is dropped. Threads take turns with the shared
		// database, so one does not close it while another saves.
		synchronized (mDatabase) {
			try {
				mDatabase.open();
				try {
					mDatabase.saveEvent(event, latitude, longitude, createdAt);
				} finally {
					mDatabase.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs from the open-session handler after the new session id is set, so the ids in each post
	 * belong to the new session. The table is emptied before sending, and each event is posted
	 * synchronously on the calling thread. Any event that fails is saved back by its handler with
	 * its original timestamp.
	 */
	protected void sendArchivedEvents() {
		List<Event> archivedEvents = null;
		synchronized (mDatabase) {
			mDatabase.open();
			try {
				archivedEvents = mDatabase.popAllEvents();
			} finally {
				mDatabase.close();
			}
		}

		if (archivedEvents != null) {
			for (Event event : archivedEvents) {
				mServer.doPostRequestSync(ARCHIVE_EVENT, getArgsFromEvent(event), null,
						new RegisterEventResponseHandler(event));
			}
		}
	}

	private Pair<String, String>[] getArgsFromEvent(Event event) {
		return new Pair[] {
			Pair.create(DEVICE_ID, mDeviceId),
			Pair.create(SESSION_ID, mSessionId),
			Pair.create(LAT, event.latitude),
			Pair.create(LNG, event.longitude),
			Pair.create(EVENT, event.event),
			Pair.create(APP_ID, mAppId)
		};
	}

	/**
	 * Both ids are needed for an open session; closeSession clears both.
	 */
	public boolean isSessionOpen() {
		return mSessionId != null && mDeviceId != null;
	}

	/**
	 * Built either from live-event args or from an archived event. Only one of the two fields is
	 * set, and that decides where archiving reads the event fields.
	 */
	private class RegisterEventResponseHandler extends StringInputStreamHandler<Boolean> {

		private Event mEvent;
		private Pair<String, String>[] mArgs;

		public RegisterEventResponseHandler(Pair<String, String>[] args) {
			mArgs = args;
		}

		public RegisterEventResponseHandler(Event event) {
			mEvent = event;
		}

		@Override
		protected Boolean handleString(String string) {
			try {
				// A failed network call leaves an empty string, which fails to parse here. It then
				// takes the archiving path, the same as an unexpected message.
				final String responseMessage = new JSONObject(string).getString("message");

				if (responseMessage.equals(LIVE_EVENT_OK)
						|| responseMessage.equals(ARCHIVE_EVENT_OK)) {

					return true;
				}
			} catch (JSONException e) {}

			// Live events are archived without a timestamp, so they get the archive time; archived
			// events keep their first createdAt.
			if (mArgs != null) {
				archiveEvent(mArgs[4].second, mArgs[2].second, mArgs[3].second);

				Log.i("Laundry", "Event probably not saved, archiving event... Event: " + mArgs[4].second
					+ ", latitude: " + mArgs[2].second
					+ ", longitude: " + mArgs[3].second);
			} else {
				archiveEvent(mEvent.event, mEvent.latitude, mEvent.longitude, mEvent.createdAt);

				Log.i("Laundry", "Event probably not saved, archiving event... Event: " + mEvent.toString());
			}

			Log.i("Laundry", "Send event response: " + string);
			return false;
		}
	}
}
