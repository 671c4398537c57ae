// Stand-in for the game-centre SDK's download request (a sign-in service that is not rebuilt): the SDK
// hands a downloaded body to onSuccess, or a message to onFailure; no download is made here.
package com.openfeint.internal.request;

import android.util.Log;

public abstract class DownloadRequest {
	protected abstract void onSuccess(byte[] body);

	public void onFailure(String exceptionMessage) {
		Log.w("OpenFeint", "download failed: " + exceptionMessage);
	}
}
