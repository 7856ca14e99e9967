package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Stand-in for a Google Analytics tracker: each hit sent is logged under the tag "Tracker". */
public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> sent = new TreeMap<String, String>(hit);
		if (screenName != null)
			sent.put("screen", screenName);
		Log.i("Tracker", trackingId + " " + sent);
	}
}
