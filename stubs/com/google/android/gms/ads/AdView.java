// Stand-in for the ad service's banner view, which no registry here serves: it holds the ad area
// in the layout and, on loadAd, shows a placeholder in place of an ad. Nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText(request.testDevices.isEmpty() ? "Ad" : "Test ad");
	}
}
