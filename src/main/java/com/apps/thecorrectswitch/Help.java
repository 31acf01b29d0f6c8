/*
 * Activity that, once created, shows the help layout and holds no state or other behaviour.
 */
package com.apps.thecorrectswitch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
