/*
 * Keeps one process-wide key-value store of Serializable values, saved as a whole object to the
 * private file gameinfo.data. getInstance loads the stored object on first use, falls back to an
 * empty store when loading fails, and records the Context that save later passes to
 * StatisticsHelper. Each putValue rewrites the whole file.
 */
package cn.weltalin.asxhl2007.uiframework.storage;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;

public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private static GameInfo instance = null;
	private HashMap<String, Serializable> data = new HashMap<String, Serializable>();
	
	public static GameInfo getInstance(Context context) {
		// Stored on every call, even when the instance already exists, because save reads this
		// static field; getInstance must therefore run before any save.
		GameInfo.context=context;
		if(instance == null) {
			try {
				instance = (GameInfo) StatisticsHelper.load(context, "gameinfo.data");
			} catch (OptionalDataException e) {
				Log.e("GameInfo", e.toString());
			} catch (FileNotFoundException e) {
				Log.e("GameInfo", e.getMessage());
			} catch (ClassNotFoundException e) {
				Log.e("GameInfo", e.getMessage());
			} catch (IOException e) {
				Log.e("GameInfo", e.toString());
			}
			// Any load failure leaves instance null, so a fresh empty store takes its place.
			if(instance == null)
				instance = new GameInfo();
		}
		return instance;
	}
	
	public Serializable getData(String key) {
		return data.get(key);
	}
	
	public Serializable getData(String key, Serializable defaultValue) {
		// A key mapped to null also yields defaultValue.
		Serializable value = data.get(key);
		if(value == null)
			return defaultValue;
		else
			return value;
	}
	
	public void putValue(String key, Serializable value) {
		data.put(key, value);
		save();
	}
	private static Context context;
	public void save() {
		try {
			StatisticsHelper.save(context, this, "gameinfo.data");
		} catch (FileNotFoundException e) {
			Log.e("GameInfo", e.getMessage());
		} catch (IOException e) {
			Log.e("GameInfo", e.getMessage());
		}
	}
}
