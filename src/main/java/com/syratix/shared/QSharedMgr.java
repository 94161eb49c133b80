/*
 * Reads one private preferences file held in a static field, so the field is shared by every
 * instance. setContext must run before any getter or getEditor. Each getter returns the caller's
 * default when the key is absent.
 */
package com.syratix.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class QSharedMgr {

	private static final String PREFS_NAME = "QtechPrefs";

	/**
	 * Static, so the last setContext call on any instance decides which file every instance reads.
	 * Until that first call it stays null, and the getters then throw NullPointerException.
	 */
	private static SharedPreferences m_SharedData = null;

	public void setContext(Context context) {
		m_SharedData = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	private void savePreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref_login",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("loginflg", true);

		editor.commit();

	}

	private void getPreferences(Context context) {

		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_PRIVATE);

		pref.getString("hi", "");

	}

	/**
	 * Edits reach the file only when the caller calls apply or commit on the returned editor.
	 */
	public SharedPreferences.Editor getEditor() {
		return m_SharedData.edit();
	}

	public String getString(String key, String def) {
		return m_SharedData.getString(key, def);
	}

	public int getInt(String key, int def) {
		return m_SharedData.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return m_SharedData.getBoolean(key, def);
	}
}
