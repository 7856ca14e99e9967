/*
 * Launches the activity for each test and checks the outward calls made by service commands. These
 * cover analytics hits read from the Tracker log, Facebook game requests answered through
 * onActivityResult, and recording with raised-pitch playback through the record manager. They also
 * cover speech recognition steps reported to the native side, text to speech, and alarms that post
 * a notification. Each check reads what Robolectric's shadows recorded rather than any device
 * effect.
 */
package vn.branovex.pet.petee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** The calls that go out to Android services: analytics, Facebook, sound, speech, alarms. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private AmazingMomo momo;
	private AudioManager audio;

	@Before
	public void start() {
		momo = ShadowAmazingMomo.launch().get();
		// Clears the init call so the list holds only replies to this test's commands.
		ShadowAmazingMomo.calls.clear();
		audio = (AudioManager) momo.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The return value of callOut is not checked here, only its effects.
	 */
	private void call(int functionName, String params) {
		momo.callOut("{\"functionName\":" + functionName + ",\"params\":" + params + "}");
		// Lets posted work and replies run before the test looks at them.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void analyticsScreenViewAndEvent() {
		// Command 100 sets the screen name and sends a screen view; command 101 sends an event of
		// category, action, label and value.
		call(100, "[\"Kitchen\"]");
		call(101, "[\"care\",\"feed\",\"apple\",3]");
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		// The tracker id is the enum name APP_TRACKER and keys print sorted. The event still
		// carries screen=Kitchen because the name set by command 100 stays on the tracker.
		assertEquals("APP_TRACKER {screen=Kitchen, type=screenview}", hits.get(0).msg);
		assertEquals("APP_TRACKER {action=feed, category=care, label=apple, screen=Kitchen, type=event, value=3}",
				hits.get(1).msg);
	}

	@Test
	public void facebookGameRequestResults() {
		// Command 200 takes recipient, message and title, and starts the request screen for a
		// result.
		call(200, "[\"friend1\",\"Play with me\",\"Momo\"]");
		ShadowActivity.IntentForResult request = shadowOf(momo).getNextStartedActivityForResult();
		assertEquals("friend1", request.intent.getStringExtra("to"));
		assertEquals("Play with me", request.intent.getStringExtra("message"));
		assertEquals("Momo", request.intent.getStringExtra("title"));
		// Three answers arrive for the same request code: recipient ids come back as a JSON array,
		// a cancel as 2 and an error as 1.
		momo.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(GameRequestDialog.EXTRA_RECIPIENTS, new ArrayList<String>(Arrays.asList("11", "22"))));
		momo.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		momo.onActivityResult(request.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(GameRequestDialog.EXTRA_ERROR, "network"));
		assertEquals("[200:[\"11\",\"22\"], 200:2, 200:1]", ShadowAmazingMomo.calls.toString());
	}

	@Test
	public void recordingPlaysBackAtRaisedPitch() throws Exception {
		// Reaches into the record manager's pitch player to get the SoundPool it plays through.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getField(momo.petRecordManager, "pitchPlayer"), "soundPool"));
		momo.petRecordManager.playAudio("/sdcard/bark.ogg");
		// Playback starts only once the load is reported, and at a rate above 1.
		pool.notifyPathLoaded("/sdcard/bark.ogg", true);
		assertTrue(pool.getPathPlaybacks("/sdcard/bark.ogg").get(0).rate > 1f);

		// Command 300 with 0 starts recording, but with no microphone feature no recorder is made.
		call(300, "[0]");
		assertEquals(null, ReflectionHelpers.getField(momo.petRecordManager, "mediaRecorder"));

		shadowOf(momo.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		// With a microphone present, it records to tempRecorded.3gp on external storage; 300 with
		// 1 then plays that file back raised, at full volume.
		call(300, "[0]");
		MediaRecorder recorder = ReflectionHelpers.getField(momo.petRecordManager, "mediaRecorder");
		String recorded = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempRecorded.3gp";
		assertEquals(recorded, shadowOf(recorder).getOutputPath());
		call(300, "[1]");
		pool.notifyPathLoaded(recorded, true);
		ShadowSoundPool.Playback playback = pool.getPathPlaybacks(recorded).get(0);
		assertTrue(playback.rate > 1f);
		assertEquals(1f, playback.leftVolume, 0f);
	}

	@Test
	public void listeningReportsEachStepToNativeSide() {
		// 301 with 0 starts listening; by the first check music is muted, and the end of speech
		// unmutes it.
		call(301, "[0]");
		call(300, "[1]");
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
		// Beginning of speech is called on the manager directly. Each step is reported as command
		// 301: action 0 ready, 1 beginning, 2 end, 3 result.
		momo.petRecordManager.onBeginningOfSpeech();
		shadowOf(recognizer).triggerOnEndOfSpeech();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Arrays.asList(" Hello Momo", "JELLO")));
		results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] { 0.5f, 0.25f });
		// Results come back trimmed and lower-cased, " Hello Momo" as "hello momo", with the
		// scores unchanged and error 0.
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals("[301:{\"action\":0}, 301:{\"action\":1}, 301:{\"action\":2}, "
				+ "301:{\"action\":3,\"error\":0,\"results\":[\"hello momo\",\"jello\"],\"scores\":[0.5,0.25]}]",
				ShadowAmazingMomo.calls.toString());
		ShadowAmazingMomo.calls.clear();

		// Starting again does not mute a second time: after unmuting by hand, another 301 with 0
		// leaves music on.
		call(301, "[0]");
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
		call(301, "[0]");
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
		// An error unmutes music and reports action 3 with the error code, 7 for no match;
		// afterwards 301 with 0 mutes again and 301 with 1 unmutes.
		shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("[301:{\"action\":3,\"error\":7}]", ShadowAmazingMomo.calls.toString());
		call(301, "[0]");
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		call(301, "[1]");
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void speaksTheWordInUkEnglish() {
		// Init is reported as successful first; command 302 then speaks the word in UK English.
		shadowOf(momo.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		call(302, "[\"apple\"]");
		assertEquals("apple", shadowOf(momo.textToSpeech).getLastSpokenText());
		assertEquals(Locale.UK, shadowOf(momo.textToSpeech).getCurrentLanguage());
	}

	@Test
	public void alarmPostsNotificationOpeningTheGame() {
		Context context = momo.getApplicationContext();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		SampleAlarmReceiver receiver = new SampleAlarmReceiver();
		// setAlarm takes text, delay in seconds and id. A second alarm with id 3 replaces the
		// first, so three calls leave two alarms, and the later text is the one shown.
		receiver.setAlarm(context, "Momo is hungry", 30, 3);
		receiver.setAlarm(context, "Momo is sleepy", 30, 3);
		receiver.setAlarm(context, "Momo is bored", 60, 4);
		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// 30 seconds become 30000 ms after elapsed realtime, on a wakeup alarm.
		assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);
		// Firing posts notification 3, titled with the app name, which opens AmazingMomo when
		// tapped.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		Notification posted = shadowOf((NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE)).getNotification(3);
		assertEquals("Amazing MoMo", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Momo is sleepy", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(AmazingMomo.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// Once id 3 has fired and id 4 is canceled, no alarm is left.
		receiver.cancelAlarm(context, 4);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
