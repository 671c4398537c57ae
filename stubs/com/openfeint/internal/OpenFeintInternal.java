// Stand-in for the game-centre SDK's internal state: the application context and the internal properties,
// read from res/xml/openfeint_internal_settings.xml (<entry key="...">value</entry>).
package com.openfeint.internal;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

import draderel.dell.R;

public class OpenFeintInternal {
	private static OpenFeintInternal instance;

	private final Context context;
	private final OpenFeintSettings settings;
	private final Properties internalProperties = new Properties();

	private OpenFeintInternal(Context ctx, OpenFeintSettings settings) {
		this.context = ctx;
		this.settings = settings;
		XmlResourceParser xml = ctx.getResources().getXml(R.xml.openfeint_internal_settings);
		try {
			String key = null;
			for (int ev = xml.next(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
				if (ev == XmlPullParser.START_TAG && "entry".equals(xml.getName())) {
					key = xml.getAttributeValue(null, "key");
				} else if (ev == XmlPullParser.TEXT && key != null) {
					internalProperties.setProperty(key, xml.getText().trim());
					key = null;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("openfeint_internal_settings unreadable", e);
		} finally {
			xml.close();
		}
	}

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		instance = new OpenFeintInternal(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, settings);
	}

	public static OpenFeintInternal getInstance() {
		return instance;
	}

	public Properties getInternalProperties() {
		return internalProperties;
	}

	public OpenFeintSettings getSettings() {
		return settings;
	}

	public static String getRString(int resId) {
		return instance.context.getString(resId);
	}
}
