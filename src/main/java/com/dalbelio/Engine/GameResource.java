/*
 * Wraps one private SharedPreferences file as a process-wide settings store, installed by the
 * application and reached through instance(). The typed get overloads return the caller's default
 * when a key is missing or holds another type. Setters write asynchronously with apply. Int arrays
 * are stored as one string of numbers joined by underscores.
 */
package com.dalbelio.Engine;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public class GameResource {
	/**
	 * Serves both as the preferences file name and as the lock object for instance and
	 * setInstance.
	 */
	private final static String VERSION_TYPE = "com.dalbelio.woe.VERSION_TYPE.01.";

	public static final String DELIMS = "_";

	static private GameResource gameResource = null;
	/**
	 * Unlike instance(), this check takes no lock.
	 */
	static public boolean isAvailable() { return gameResource != null && gameResource.mPrefs != null; }
	static public GameResource instance() { synchronized (VERSION_TYPE) { return gameResource; } }
	static public void setInstance(GameResource instance) { synchronized (VERSION_TYPE) { gameResource = instance; } }

	private SharedPreferences mPrefs;

	public GameResource(Context context) {
		mPrefs = context.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
	}

	private SharedPreferences getSharedPreferences() {
		return mPrefs;
	}

	public String getSetting(String key, String defaultValue) {
		final SharedPreferences sp = getSharedPreferences();
		String res = null;

		try {
			// A key stored with another type makes getString throw ClassCastException, and the
			// default is returned instead.
			res = sp.getString(key, defaultValue);
		} catch (ClassCastException e) {
			res = defaultValue;
		}

		return res;
	}

	public void setSetting(String key, String value) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		// A null or empty string removes the key, so a later get returns the caller's default
		// rather than an empty string.
		if (value != null && !value.isEmpty()) {
			spe.putString(key, value);
		} else {
			spe.remove(key);
		}

		// apply updates the in-memory values at once and writes to disk in the background, so the
		// new value can be read back immediately.
		spe.apply();
	}

	public void delSetting(String key) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		spe.remove(key);

		spe.apply();
	}

	public int getSetting(String key, int defaultValue) {
		final SharedPreferences sp = getSharedPreferences();
		int res = defaultValue;

		try {
			res = sp.getInt(key, defaultValue);
		} catch (ClassCastException e) {
			res = defaultValue;
		}

		return res;
	}

	public void setSetting(String key, int value) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		spe.putInt(key, value);
		spe.apply();
	}

	public long getSetting(String key, long defaultValue) {
		final SharedPreferences sp = getSharedPreferences();
		long res = defaultValue;

		try {
			res = sp.getLong(key, defaultValue);
		} catch (ClassCastException e) {
			res = defaultValue;
		}

		return res;
	}

	public void setSetting(String key, long value) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		spe.putLong(key, value);
		spe.apply();
	}

	public boolean getSetting(String key, boolean defaultValue) {
		final SharedPreferences sp = getSharedPreferences();
		boolean res = defaultValue;

		try {
			res = sp.getBoolean(key, defaultValue);
		} catch (ClassCastException e) {
			res = defaultValue;
		}

		return res;
	}

	public void setSetting(String key, boolean value) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		spe.putBoolean(key, value);
		spe.apply();
	}

	/**
	 * Returns null when the key is missing, empty or not a string. A token that fails to parse
	 * stays 0 but keeps its position, so "3_x_5" gives {3, 0, 5}.
	 */
	public int[] getSetting(String key) {
		int[] res = null;
		String preRes = null;

		try {
			preRes = getSharedPreferences().getString(key, null);
		} catch (ClassCastException ignored) {
		}

		if (preRes != null && preRes.length() > 0) {
			final String[] token = preRes.split(DELIMS);
			res = new int[token.length];

			int i = 0;
			for (final String str : token) {
				try {
					res[i] = Integer.parseInt(str);
				} catch (Exception e) {

				}
				i++;
			}
		}

		return res;
	}

	public void setSetting(String key, int[] value) {
		final SharedPreferences.Editor spe = mPrefs.edit();

		// A null or empty array removes the key, so reading it back gives null. Otherwise the
		// values are joined with DELIMS: {3, -1, 5} becomes "3_-1_5", and negatives survive
		// because the delimiter is not a minus sign.
		if (value != null && value.length > 0) {
			String sVal = null;
			for (int tmp : value) {
				if (sVal == null) {
					sVal = "" + tmp;
				} else {
					sVal += DELIMS + tmp;
				}
			}

			spe.putString(key, sVal);
		} else {
			spe.remove(key);
		}

		spe.apply();
	}
}
