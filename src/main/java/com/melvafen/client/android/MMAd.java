package com.melvafen.client.android;

import android.graphics.Bitmap;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One ad of a placeholder, as MMAdsParser reads it from the ad reply, with its downloaded image.
 */
class MMAd {
	private MMPlaceHolder parentPlaceHolder;
	private String flightId;
	private String adId;
	private String creativeURL;
	private String actionName;
	private String interactionUrl;
	private Bitmap bitmap;

	MMAd(MMPlaceHolder parentPlaceHolder) {
		this.parentPlaceHolder = parentPlaceHolder;
	}

	void setParentPlaceHolder(MMPlaceHolder parentPlaceHolder) {
		this.parentPlaceHolder = parentPlaceHolder;
	}

	String getFlightId() {
		return flightId;
	}

	void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	String getAdId() {
		return adId;
	}

	void setAdId(String adId) {
		this.adId = adId;
	}

	String getCreativeURL() {
		return creativeURL;
	}

	void setCreativeURL(String creativeURL) {
		this.creativeURL = creativeURL;
	}

	String getActionName() {
		return actionName;
	}

	void setActionName(String actionName) {
		this.actionName = actionName;
	}

	String getInteractionUrl() {
		return interactionUrl;
	}

	void setInteractionUrl(String interactionUrl) {
		this.interactionUrl = interactionUrl;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Sends the event of this ad on a new thread, since it is called on the UI thread. The URL
	 * already names the service, page and placeholder.
	 */
	void sendEventRequest(final String url) {
		new Thread() {
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(url + "&flightId="
							+ URLEncoder.encode(flightId) + "&adId="
							+ URLEncoder.encode(adId) + "&eventName="
							+ URLEncoder.encode(actionName));
					httpGet.addHeader("mmbridge_api_version",
							URLEncoder.encode("MMBridgeAndroidAPI / 1.0"));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					httpClient.execute(httpGet);
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
					Log.e("MMAd", "Event request error: " + e);
				}
			}
		}.start();
	}
}
