package com.melvafen.client.android;

import java.net.URLEncoder;

/**
 * The ad client's application object: it holds the ad server address, and a page registered
 * with addPage takes it as its parent app.
 */
public class MMApp {
	private String serverUrl;
	private boolean debugMode = false;

	/**
	 * @param serverUrl the ad server's service address without a query, for example
	 *            "http://127.0.0.1:8080/mmbridge"
	 */
	public MMApp(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void addPage(MMPage page) {
		page.setParentApp(this);
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * The connection timeout of the ad request, in milliseconds.
	 */
	int getHttpTimeout() {
		return 10 * 1000;
	}

	/**
	 * The request URL of a service; it already holds a query, so callers append "&...".
	 */
	String createUrl(String service) {
		return serverUrl + "?service=" + URLEncoder.encode(service);
	}
}
