/*
 * Caches one Google Analytics tracker per enum key, creating it lazily with the constant's name as
 * the tracking id.
 */
package vn.branovex.application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Keeps one analytics Tracker per TrackerName, made on first use.
 */
public class AmazingMomoApplication extends Application {
	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that concurrent first calls for the same key make a single tracker; every
	 * later call returns the cached one.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
