/*
 * Lazily builds one TorsazoApiClient with the wearable, companion, search and push APIs, then
 * starts connecting it. A static TorsazoClient instance receives the connection callbacks. On
 * connect, that instance registers the phone for push, then enables and opens the wearable
 * connection. destroy disconnects the client and clears the field, so the next getInstance call
 * builds and connects a fresh one.
 */
package com.torsazo.companion;

import android.content.Context;
import android.os.Bundle;

import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.push.PushApi;
import com.torsazo.android.push.internal.PushConfig;
import com.torsazo.android.wearable.internal.ConnectionConfiguration;

import app.core.AppContext;
import app.core.CompanionApis;
import app.core.ConnectionApi;
import app.core.Logger2;
import app.core.PushApis;
import app.core.SearchApi;
import app.core.WearApis;

/**
 * Process-wide holder of a single TorsazoApiClient. The static instance receives its connection
 * callbacks.
 */
public class TorsazoClient implements TorsazoApiClient.ConnectionCallbacks,
		TorsazoApiClient.OnConnectionFailedListener {
	private static final String TAG = "TorsazoClient";
	private static TorsazoApiClient torsazoApiClient;
	/**
	 * A single callback receiver shared by every client this class builds.
	 */
	private static TorsazoClient instance = new TorsazoClient();
	private Context mContext;

	public static void destroy() {
		torsazoApiClient.disconnect();
		// Clearing the field makes the next init build a new client instead of returning the
		// disconnected one.
		torsazoApiClient = null;
	}

	public static TorsazoApiClient getInstance() {
		return getInstance(AppContext.getContext());
	}

	public static TorsazoApiClient getInstance(Context context) {
		TorsazoClient.init(context);
		return torsazoApiClient;
	}

	public static void init(Context context) {
		Logger2.info(TAG, "init");
		// Only the call that builds the client stores its context. Later calls pass a context that
		// is ignored.
		if (torsazoApiClient == null) {
			instance.mContext = context;
			torsazoApiClient = new TorsazoApiClient.Builder(context)
					.addApi(WearApis.API)
					.addApi(CompanionApis.COMPANION_API)
					.addApi(SearchApi.searchApi)
					.addApi(PushApis.PUSH_API)
					.addConnectionCallbacks(instance)
					.addOnConnectionFailedListener(instance).build();
			// The connection result arrives later through onConnected or onConnectionFailed on the
			// shared instance.
			torsazoApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logger2.info(TAG, "onConnected()");
		// Register this phone for push.
		PushConfig pushConfig = new PushConfig(
				PushApi.DeviceType.PHONE_ANDROID);
		// Registers this device for push with the phone-Android device type, using the
		// now-connected client.
		PushApis.pushApi.registerPush(torsazoApiClient, pushConfig);

		ConnectionConfiguration config;

		ConnectionApi connectionApi = WearApis.CONNECTION_API;

		// The connection is enabled before connect is called with the configuration below.
		connectionApi.enableConnection(torsazoApiClient);

		config = new ConnectionConfiguration("", "", 1, 5002, true);

		connectionApi.connect(torsazoApiClient, config);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Logger2.error(TAG, "onConnectionFailed: %s", connectionResult);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger2.error(TAG, "onConnectionSuspended: %s", cause);
	}
}
