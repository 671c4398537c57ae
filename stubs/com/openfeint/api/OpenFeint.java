// Stand-in for the game-centre SDK's entry point (a sign-in service that is not rebuilt): initialize only
// hands the application context and settings to OpenFeintInternal.
package com.openfeint.api;

import android.content.Context;

import com.openfeint.internal.OpenFeintInternal;

public class OpenFeint {
	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		OpenFeintInternal.initialize(ctx, settings, delegate);
	}
}
