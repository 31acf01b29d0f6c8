// Stand-in for the ad service's request, which no registry here serves: only the members that
// MainActivity calls. It carries the test devices it was built with and fetches nothing.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
