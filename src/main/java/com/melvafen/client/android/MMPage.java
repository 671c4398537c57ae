/*
 * Represents one ad page of an MMApp. It owns an ordered list of MMPlaceHolder objects, builds
 * request URLs by extending the parent app's URL with this page's name, and reports page views
 * over HTTP on a background thread. Placeholders point back to the page while they are in the
 * list, and the page reaches its app through parentApp, which the app sets. Debug logging depends
 * on the parent app's debug mode.
 */
package com.melvafen.client.android;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MMPage {
	private MMApp parentApp;
	private String contextFullName;
	private String[] keywords = null;
	private ArrayList<MMPlaceHolder> placeHolders;
	private Activity priorShowedActivity = null;

	public MMPage(String contextFullName) {
		this.contextFullName = contextFullName;
		placeHolders = new ArrayList<MMPlaceHolder>();
	}

	public String getContextFullName() {
		return contextFullName;
	}

	public MMPlaceHolder createPlaceHolder(String adSpaceId,
			FrameLayout.LayoutParams layoutParams) {
		showMessage("CreatePlaceHolder with placeholder called");
		MMPlaceHolder placeHolder = new MMPlaceHolder(adSpaceId, layoutParams);
		addPlaceHolder(placeHolder);
		return placeHolder;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywords) {
		showMessage("SetKeywords called");
		this.keywords = keywords;
	}

	public int getPlaceHolderCount() {
		showMessage("GetPlaceHolderCount called");
		return placeHolders.size();
	}

	public MMPlaceHolder getPlaceHolder(int index) {
		showMessage("GetPlaceHolder called");
		// Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
		return placeHolders.get(index);
	}

	public void removePlaceHolder(int index) {
		showMessage("RemovePlaceHolder called");
		MMPlaceHolder placeHolder = getPlaceHolder(index);
		// The ad view is taken out of its layout and the back reference is cleared before the
		// entry leaves the list.
		placeHolder.removeAdFromLayout();
		placeHolder.setParentPage(null);
		placeHolders.remove(index);
	}

	void removeAllPlaceHolders() {
		showMessage("RemoveAllPlaceHolders called");
		// Removing index 0 repeatedly empties the list, because each removal shifts the remaining
		// entries down.
		while (getPlaceHolderCount() > 0)
			removePlaceHolder(0);
	}

	public void addPlaceHolder(MMPlaceHolder placeHolder) {
		showMessage("AddPlaceHolder called");
		// The parent is set even when the placeholder is already listed; the contains check keeps
		// it from appearing twice.
		placeHolder.setParentPage(this);
		if (!placeHolders.contains(placeHolder))
			placeHolders.add(placeHolder);
	}

	MMApp getParentApp() {
		return parentApp;
	}

	void setParentApp(MMApp parentApp) {
		this.parentApp = parentApp;
	}

	public void showFirstPlaceHolderAd(Activity activity,
			ViewGroup parentLayout) {
		showMessage("ShowFirstPageAd called");
		if (getPlaceHolderCount() == 0)
			return;
		MMPlaceHolder placeHolder = getPlaceHolder(0);
		placeHolder.showAd(activity, parentLayout);
	}

	public void setShowAdsOnlyAfterLoaded(boolean doShow) {
		for (MMPlaceHolder placeHolder : placeHolders)
			placeHolder.setShowAdsOnlyAfterLoaded(doShow);
	}

	String createUrl(String service) {
		showMessage("CreateUrl called");
		// With no parent app the result is an empty string. Otherwise, for a page named Main Page,
		// the app's URL gets &contextFullName=Main+Page appended.
		return (getParentApp() == null) ? ""
				: getParentApp().createUrl(service)
						+ "&contextFullName="
						+ URLEncoder.encode(getContextFullName());
	}

	void sendPageViewRequest(Activity currentActivity) {
		// A page view is sent only when the activity differs from the one last passed, so repeated
		// calls for the same activity send nothing; the field is updated before the thread starts.
		if (currentActivity == priorShowedActivity)
			return;
		showMessage("SendPageViewRequest called");
		priorShowedActivity = currentActivity;
		new Thread() {
			public void run() {
				sendPageViewRequestThread();
			}
		}.start();
	}

	private void sendPageViewRequestThread() {
		showMessage("PageViewRequestThread called");
		try {
			String requestUrl = createUrl("PageViewRequest");
			showMessage("requestUrl=" + requestUrl);
			HttpGet httpGet = new HttpGet(requestUrl);
			httpGet.addHeader("mmbridge_api_version",
					URLEncoder.encode("MMBridgeAndroidAPI / 1.0"));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpGet);
			// The response body is read and logged only in debug mode. Either way the client is
			// shut down, which closes its connection.
			if (!getParentApp().isDebugMode()) {
				httpClient.getConnectionManager().shutdown();
				return;
			}
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream));
			String line = reader.readLine();
			String result = "";
			if (getParentApp().isDebugMode()) {
				while (line != null) {
					result = result + line;
					line = reader.readLine();
				}

				showMessage("SendEventRequest result: " + result);
			}
			reader.close();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			showError("Page view request error:", e);
		}
	}

	private void showMessage(String text) {
		try {
			// With no parent app this call throws inside the try, so nothing is logged.
			if (getParentApp().isDebugMode())
				Log.d("MMPage", text);
		} catch (Exception localException) {
		}
	}

	private void showError(String text, Exception e) {
		try {
			// When the exception has no message its class name is used, so the log reads Page view
			// request error: followed by a line such as java.lang.NullPointerException.
			text = text
					+ "\n"
					+ ((e.getMessage() == null) ? e.getClass().getName() : e
							.getMessage());
			showError(text);
		} catch (Exception localException) {
		}
	}

	private void showError(String text) {
		try {
			Log.e("MMPage", text);
		} catch (Exception localException) {
		}
	}
}
