/*
 * Launches the activity with its native side recorded and follows one lifecycle run: native init
 * comes first, a key-hash line is logged, a wake lock is held only while resumed, and music is
 * unmuted by teardown.
 */
package vn.branovex.pet.petee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Start and lifecycle of the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AmazingMomoStartTest {
	@Test
	public void startTellsNativeSideAndHoldsScreenOn() {
		ActivityController<AmazingMomo> controller = ShadowAmazingMomo.launch();
		// launch clears the list, so index 0 is the first native call made during setup.
		assertEquals("init", ShadowAmazingMomo.calls.get(0));
		assertFalse(ShadowLog.getLogsForTag("KeyHash:").isEmpty());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());

		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		// Muting before teardown lets the last check show that stopping and destroying the
		// activity turns music back on.
		audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
		controller.pause().stop().destroy();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}
}
