/*
 * Shows the settings screen from R.xml.settings and gives static helpers for two values in the
 * app's default shared preferences: a sound flag, true by default, and the best score as a
 * "best:attempts" string, "0:0" by default. Writes use commit(), which saves the change before
 * returning.
 */
package com.apps.thecorrectswitch;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

	private static final String SOUNDS = "sounds";
	private static final boolean SOUNDS_DEFAULT = true;
	private static final String SCORE = "score";
	/**
	 * Parsed by MainActivity by splitting on ':' into best score and attempts.
	 */
	private static final String SCORE_DEFAULT = "0:0";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

	}

	public static boolean playSounds(Context context) {
		// Falls back to SOUNDS_DEFAULT when the key has never been written.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(SOUNDS, SOUNDS_DEFAULT);
	}

	public static void setPlaySounds(Context context, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(SOUNDS, value).commit();
	}

	public static void setScoreAndAttempt(Context context, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(SCORE, value).commit();
	}
	
	public static String getScoreAndAttempt(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(SCORE,
				SCORE_DEFAULT);
	}
}
