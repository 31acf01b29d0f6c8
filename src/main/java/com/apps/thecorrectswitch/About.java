/*
 * Activity that, once created, shows the about layout and holds no state or other behaviour.
 */
package com.apps.thecorrectswitch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about text.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
