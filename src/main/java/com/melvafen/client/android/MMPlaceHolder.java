package com.melvafen.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MMPlaceHolder {

	private String placeHolderName;
	private FrameLayout.LayoutParams layoutParams;

	private Activity activity;
	private ViewGroup parentLayout;

	private String[] keywords;
	private int multiMatch = 1;
	private int rotateTime = 5 * 1000;

	private boolean isAdLoaded = false;
	private boolean isAdLoading = false;
	private boolean showAdsOnlyAfterLoaded = false;
	private boolean isViewVisible = false;

	private MMPlaceHolderView placeHolderView = null;
	private MMPage parentPage;

	/**
	 * -1 means no ad has been shown yet, so the first advance in updatePlaceHolderView picks index
	 * 0.
	 */
	private int currentAdIndex = -1;
	private ArrayList<MMAd> ads = new ArrayList<MMAd>();
	private Timer rotationTimer = null;

	
	/**
	 * The constructor of MMPlaceHolder.
	 * 
	 * @param placeHolderName : String  Defines the placeholder name
	 * @param layoutParams : FrameLayout.LayoutParams Defines the layout parameters according to the size of the image
	 * 
	 * Example:
	 * MMPlaceHolder placeHolder=new MMPlaceHolder("mp_rec",new LayoutParams(300, 250));
	 */
	public MMPlaceHolder(String placeHolderName, FrameLayout.LayoutParams layoutParams) {
		this.placeHolderName = placeHolderName;
		this.layoutParams = layoutParams;
	}

	/**
	 * Set the parent page of the current placeHolder.
	 */
	void setParentPage(MMPage parentPage) {
		this.parentPage = parentPage;
	}

	/**
	 * Get the parent page of the current placeHolder.
	 */
	MMPage getParentPage() {
		return this.parentPage;
	}

	/**
	 * Get the keywords that associated with the current placeholder.
	 */
	public String[] getKeywords() {
		return keywords;
	}

	/**
	 * Set the keywords that associated with the current placeholder.
	 * The keywords will be used in the ad request.
	 */
	public void setKeywords(String[] keywords) {
		showMessage("SetKeywords called");
		this.keywords = keywords;
	}

	/**
	 * Get the number of ads that related to this placeholder.
	 */
	int getMultiMatch() {
		return multiMatch;
	}

	/**
	 * Set the number of ads that related to this placeholder.
	 * The rotate time stays unchanged.
	 */
	public void setMultiMatch(int multiMatch) {
		showMessage("SetMultiMatch called");
		this.multiMatch = multiMatch;
	}

	/**
	 * Get the rotate time of ads that related to this placeholder.
	 */
	int getRotateTime() {
		return rotateTime;
	}

	/**
	 * Set the number of ads that related to this placeholder,
	 * This function also define the rotate time in milliseconds (1000 milliseconds = 1 second).
	 * 
	 * Example:
	 * If we want 3 ads and rotate time 6 seconds, the function will be:
	 * SetMultiMatch(3,6*1000);
	 */
	public void setMultiMatch(int multiMatch, int rotateTime) {
		showMessage("SetMultiMatch called");
		this.multiMatch = multiMatch;
		this.rotateTime = rotateTime;
	}

	/**
	 * Get the boolean value defines if the placeholder will be visible only after it displays ad.
	 */
	boolean getShowAdsOnlyAfterLoaded() {
		return showAdsOnlyAfterLoaded;
	}

	/**
	 * Set the boolean value defines if the placeholder will be visible only after it displays ad.
	 */
	public void setShowAdsOnlyAfterLoaded(boolean showAdsOnlyAfterLoaded) {
		showMessage("SetShowAdOnlyAfterLoaded "
				+ Boolean.toString(showAdsOnlyAfterLoaded) + " called");
		this.showAdsOnlyAfterLoaded = showAdsOnlyAfterLoaded;
	}

	/**
	 * Get the placeholder name that defined when we created the new placeholder.
	 */
	String getPlaceHolderName() {
		return placeHolderName;
	}

	/**
	 * Get the number of ads that related to the current placeholder.
	 */
	int getAdsCount() {
		showMessage("GetAdsCount called");
		return ads.size();
	}

	/**
	 * Get the Ad object according the index.
	 */
	MMAd getAd(int index) {
		showMessage("GetAd called");
		return ads.get(index);
	}

	/**
	 * Remove the Ad object at the index from the current placeHolder.
	 */
	void removeAd(int index) {
		showMessage("RemoveAd called");
		getAd(index).setParentPlaceHolder(null);
		ads.remove(index);
	}

	/**
	 * Add new Ad to the current placeHolder.
	 */
	void addAd(MMAd ad) {
		showMessage("AddAd called");
		ad.setParentPlaceHolder(this);
		ads.add(ad);
	}

	/**
	 * The main function that display the Ad.
	 * 
	 * @param activity: The activity that the placeholder will be displayed at.
	 * @param parentLayout: The layout that we want to add the placeholder.
	 */
	public void showAd(Activity activity, ViewGroup parentLayout) {
		showMessage("ShowAd called");
		this.activity = activity;
		// A page view request is sent on every call, even when ads are already loaded and only the
		// view is re-attached.
		getParentPage().sendPageViewRequest(activity);
		loadAds();
		// The view is created once and reused. Later calls detach it from the previous parent
		// layout before adding it to the new one.
		if (placeHolderView == null) {
			placeHolderView = new MMPlaceHolderView(activity
					.getApplicationContext(), this);
			placeHolderView.setLayoutParams(layoutParams);
		}
		// This uses the parent layout from the previous call. On the first call that field is
		// null, and removeAdFromLayout swallows the resulting exception.
		removeAdFromLayout();
		// The view stays hidden until MMPlaceHolderView.updateAd sets it VISIBLE.
		if (getShowAdsOnlyAfterLoaded())
			placeHolderView.setVisibility(View.GONE);
		parentLayout.addView(placeHolderView);
		this.parentLayout = parentLayout;
	}

	/**
	 * The function remove view from the parent layout.
	 */
	void removeAdFromLayout() {
		showMessage("RenmoveAdFromLayout");
		try {
			// While this is false, updatePlaceHolderView does nothing, so rotation stops until the
			// view reports visible again.
			isViewVisible = false;
			parentLayout.removeViewInLayout(placeHolderView);
		} catch (Exception e) {

		}
	}

	/**
	 * This function called when view went to GONE , INVISIBLE, VISIBLE.
	 */
	void visibilityChanged(Boolean visible) {
		showMessage("VisibilityChanged called");
		try {
			isViewVisible = visible;
			if (isViewVisible)
				updatePlaceHolderView();
		} catch (Exception e) {

		}
	}

	/**
	 * The function updates the placeholderview according if the placeholder is visible and if the Ad is load.
	 */
	private void updatePlaceHolderView() {
		showMessage("UpdatePlaceHolderView called");
		if (isViewVisible) {
			if (isAdLoaded) {
				try {
					if (getAdsCount() != 0) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// The next index wraps around. With 3 ads, index 2 goes back to 0,
								// and the starting value -1 gives 0.
								updatePlaceHolderAd(currentAdIndex >= getAdsCount() - 1 ? 0
										: currentAdIndex + 1);
							}
						});
					}
				} catch (Exception e) {
				}
			} else
				loadAds();
		}
	}

	/**
	 * The function updates the placeholderview image according the index.
	 */
	private void updatePlaceHolderAd(final int adIndex) {

		// A bitmap already on the ad is reused. Otherwise it is downloaded on a new thread. If
		// both the bitmap and the creative URL are null, nothing is shown and no rotation timer is
		// started.
		if (ads.get(adIndex).getBitmap() != null)
			updateImage(adIndex);

		else if (ads.get(adIndex).getCreativeURL() != null) {
			new Thread() {
				public void run() {
					getImageThread(adIndex);
				}
			}.start();
		}
	}

	/**
	 * The function start new thread that send ad request.
	 */
	void loadAds() {
		// No new request starts once ads are loaded. A failed request clears both flags, so the
		// next call retries.
		if (!isAdLoading && !isAdLoaded) {
			showMessage("LoadAds called");
			isAdLoading = true;
			new Thread() {
				public void run() {
					sendAdRequest();
				}
			}.start();
		}
	}

	/**
	 * The function prepares the Ad request string and sends it.
	 */
	private void sendAdRequest() {
		showMessage("SendAdRequest called");
		isAdLoading = true;
		try {
			// Page keywords come first, then placeholder keywords, all joined by commas. For
			// example, page {"a","b"} plus placeholder {"c"} gives "a,b,c".
			String keywords = "";
			if (getParentPage().getKeywords() != null) {
				for (String key : getParentPage().getKeywords()) {
					if (keywords.length() > 0)
						keywords += ",";
					keywords += key;
				}
			}
			if (this.keywords != null) {
				for (String key : this.keywords) {
					if (keywords.length() > 0)
						keywords += ",";
					keywords += key;
				}
			}
			// The keyword parameter is omitted when no keywords exist. The multiMatch parameter is
			// omitted when exactly one ad is still missing; otherwise it carries the remaining
			// count. For example, multiMatch 3 with 1 ad held sends "&multiMatch=2".
			String requestUrl = getParentPage().createUrl("AdRequest")
					+ "&placeHolderName="
					+ URLEncoder.encode(getPlaceHolderName())
					+ (("".equals(keywords)) ? "" : "&keyword="
							+ URLEncoder.encode(keywords))
					+ 
					((getMultiMatch() - getAdsCount() == 1) ? ""
							:  "&multiMatch=" + URLEncoder.encode(Integer.toString(multiMatch - getAdsCount()))) 
					+ 					
					"&eventName=impression";
			showMessage("requestUrl=" + requestUrl);

			HttpGet httpGet = new HttpGet(requestUrl);
			httpGet.addHeader("mmbridge_api_version", URLEncoder
					.encode("MMBridgeAndroidAPI / 1.0"));

			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is
			// established.

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					getParentPage().getParentApp().getHttpTimeout());

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(httpGet);

			int responseCode = response.getStatusLine().getStatusCode();
			// A non-200 status is only logged; the body is still read and parsed.
			if (200 != responseCode)
				showError("SendAdRequest error code: "
						+ Integer.toString(responseCode));

			InputStream inputStream = response.getEntity().getContent();

			// create a reader to read the inputStream
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			// Lines are concatenated with no separator, so line breaks are dropped before parsing.
			String line = reader.readLine();
			String total = "";
			while (line != null) {
				total += line;
				line = reader.readLine();
			}
			reader.close();
			httpClient.getConnectionManager().shutdown();

			showMessage("SendEventRequest result: " + total);
			ArrayList<MMAd> tempAds = new ArrayList<MMAd>();
			MMAdsParser parser = new MMAdsParser();

			InputStream is = new ByteArrayInputStream(total.getBytes());
			parser.parse(is, tempAds, this, multiMatch);
			for (MMAd ad : tempAds) {
				// addAd sets this placeholder as each parsed ad's parent.
				addAd(ad);
			}
			// The loaded flag is set only after parsing succeeds. Any exception above leaves both
			// flags false.
			isAdLoaded = true;
			isAdLoading = false;

			// This runs on the request thread. updatePlaceHolderView posts the actual view change
			// to the UI thread.
			updatePlaceHolderView();
		} catch (Exception e) {
			isAdLoading = false;
			isAdLoaded = false;
			showError(e);
		}
	}

	/**
	 * The thread function download the image and display it.
	 */
	private void getImageThread(final int adIndex) {
		showMessage("GetImageThead " + Integer.toString(adIndex) + " called");

		try {
			URL imageURL = new URL(getAd(adIndex).getCreativeURL());
			URLConnection conn = imageURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			getAd(adIndex).setBitmap(BitmapFactory.decodeStream(bis));
			bis.close();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					updateImage(adIndex);
				}
			});
		} catch (Exception e) {
			showError(e);
			// If the download fails, the next ad is tried instead, after the rotate time and while
			// the view is visible. With a single ad, the same index is tried again.
			try {
				Thread.sleep(rotateTime);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (isViewVisible)
							updatePlaceHolderAd(adIndex >= (getAdsCount() - 1) ? 0
									: adIndex + 1);
					}
				});

			} catch (Exception ex) {
				showError(ex);
			}
		}
	}

	/**
	 * The function updates the view to show the ad at the index and starts the rotation timer.
	 */
	private void updateImage(int adIndex) {
		showMessage("UpdateImage " + Integer.toString(adIndex) + " called");
		currentAdIndex = adIndex;
		try {
			// The view is updated if the ad has a bitmap or the view is already visible.
			if (getAd(currentAdIndex).getBitmap() != null
					|| placeHolderView.getVisibility() == View.VISIBLE)
				placeHolderView.updateAd(getAd(currentAdIndex), multiMatch);
			
		} catch (Exception e) {
			showError(e);
		}
		// A one-shot timer is scheduled after every image change, which is what drives rotation.
		runTimer();
	}

	/**
	 * Runs the timer to change between the ads.
	 */
	private void runTimer() {
		showMessage("RunTimer called");
		// Rotation only happens when more than one ad is requested.
		if (multiMatch > 1) {
			// A pending rotation is replaced, so only one timer chain runs.
			if (rotationTimer != null)
				rotationTimer.cancel();
			final Timer timer = rotationTimer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					updatePlaceHolderView();
					// Each timer fires once and then ends with its thread. The next timer comes
					// from the next updateImage, so with rotateTime 5000 each ad stays about 5
					// seconds.
					timer.cancel();
				}
			}, rotateTime, rotateTime);
		}
	}

	/**
	 * The function sends the event request of clicking on the banner.
	 */
	void adPressed() {
		ads.get(currentAdIndex).sendEventRequest(getParentPage().createUrl("EventRequest")
				+ "&placeHolderName=" + URLEncoder.encode(getPlaceHolderName()));
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(getAd(currentAdIndex).getInteractionUrl()));
		activity.startActivity(browserIntent);
	}

	/**
	 * The function shows the given message at the Logcat.
	 * 
	 * @param str
	 */
	private void showMessage(String str) {
		try {
			// Logging only happens in debug mode. Exceptions are swallowed, for example before a
			// parent page is set.
			if (getParentPage().getParentApp().isDebugMode() && str != null)
				Log.d("MMPlaceHolder", str);
		} catch (Exception e) {

		}
	}

	/**
	 * The function shows the given error at the Logcat.
	 * 
	 * @param ex
	 */
	private void showError(Exception ex) {
		try {
			// The class name is used when the exception has no message.
			showError(ex.getMessage() == null ? ex.getClass().getName() : ex
					.getMessage());
		} catch (Exception e) {

		}
	}
	
	/**
	 * The function shows the given error message at the Logcat.
	 * 
	 * @param str
	 */
	private void showError(String str) {
		try {			
			Log.e("MMPlaceHolder", str);
		} catch (Exception e) {

		}
	}
}
