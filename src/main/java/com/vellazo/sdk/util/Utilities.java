package com.vellazo.sdk.util;

public class Utilities {
	/**
	 * An absent attribute comes as "", and a value that is not a number gives 0 as well.
	 */
	public static int getInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long getLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
