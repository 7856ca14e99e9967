/*
 * Drives the activity's callOut entry with JSON commands and checks what each one does: dialogs,
 * orientation, network state, files on external storage, wake locks, and links and sharing.
 * Replies to the native side are read from the shadow's calls list as "command:data". Each test
 * launches a fresh activity in start(), so the list holds only what that test's own commands
 * produced.
 */
package vn.branovex.pet.petee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The callOut commands the native side sends, and the calls it makes directly. */
@RunWith(RobolectricTestRunner.class)
public class CallOutTest {
	private ActivityController<AmazingMomo> controller;
	private AmazingMomo momo;
	/**
	 * Absolute external storage path; files made by the commands are looked up under it.
	 */
	private String ext;

	@Before
	public void start() {
		// Storage is marked mounted before launch so the file commands find external storage
		// usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = ShadowAmazingMomo.launch();
		momo = controller.get();
		// Clears what launch recorded, such as the init call, so index 0 is the first reply to a
		// test command.
		ShadowAmazingMomo.calls.clear();
		ext = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private void call(int functionName, String params) {
		// Every command is expected to return an empty string from callOut; any answer arrives
		// later through the native call list.
		assertEquals("", momo.callOut("{\"functionName\":" + functionName + ",\"params\":" + params + "}"));
		// Runs work the command posted to the main thread, such as dialogs and replies, before the
		// test asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void exitAsksFirstAndOnlyOkTellsNativeSide() {
		// Command 0 only shows a confirmation dialog; nothing goes to the native side until OK is
		// pressed.
		call(0, "[]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(momo.getString(R.string.exit_msg_lb), shadowOf(dialog).getTitle());
		assertEquals(momo.getString(R.string.exit_msg), shadowOf(dialog).getMessage());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(ShadowAmazingMomo.calls.isEmpty());
		call(0, "[]");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The two entries come from the OK press and from command 8, each reaching the native side
		// as command 0 with empty data.
		call(8, "[]");
		assertEquals("[0:, 0:]", ShadowAmazingMomo.calls.toString());
	}

	@Test
	public void logOnlyAndStoreOnlyCommands() {
		// Commands 1, 2 and 20 have only local effects: a log line, two stored fields, and a
		// Notification log of the text followed by the second number, so "feed me" and 60 give
		// "feed me60".
		call(1, "[\"a\",\"b\",\"level up\"]");
		call(2, "[7,\"receipt\"]");
		call(20, "[0,60,\"feed me\"]");
		assertTrue(ShadowLog.getLogsForTag("PetPRO").stream().anyMatch(l -> l.msg.endsWith("level up")));
		assertEquals("feed me60", ShadowLog.getLogsForTag("Notification").get(0).msg);
		assertEquals(7, (int) ReflectionHelpers.getField(momo, "currentPackId"));
		assertEquals("receipt", ReflectionHelpers.getField(momo, "paymentData"));
		assertTrue(ShadowAmazingMomo.calls.isEmpty());
	}

	@Test
	public void orientationThenReply() {
		// 1 asks for portrait and 0 for landscape; each change is acknowledged with an empty reply
		// under command 12.
		call(12, "[1]");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, momo.getRequestedOrientation());
		call(12, "[0]");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, momo.getRequestedOrientation());
		assertEquals("[12:, 12:]", ShadowAmazingMomo.calls.toString());
	}

	@Test
	public void networkConnectingCountsAsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) momo.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connection still being set up already counts as available; the reply text is a
		// capitalized True or False.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		call(13, "[]");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		call(13, "[]");
		// With no active network at all, the answer is False rather than an error.
		shadowOf(cm).setActiveNetworkInfo(null);
		call(13, "[]");
		assertEquals("[13:True, 13:False, 13:False]", ShadowAmazingMomo.calls.toString());
	}

	@Test
	public void filesOnExternalStorage() throws Exception {
		// Command 14 writes a fixed demo text file, creating the nested demoPath folders under
		// external storage.
		call(14, "[]");
		assertEquals("adasdas day la file thu 2. duoc tao boi 1 bien string",
				new String(Files.readAllBytes(new File(ext, "demoPath/d1/d2/demo2.txt").toPath())));

		// Command 24 makes a folder path relative to external storage; the move below targets it.
		call(24, "[\"ePet/pics\"]");
		assertTrue(new File(ext, "ePet/pics").isDirectory());
		File src = new File(momo.getCacheDir(), "shot.png");
		FileWriter w = new FileWriter(src);
		w.write("png");
		w.close();
		// Command 15 takes a source path, a folder under ePet, a file name and an id. The file is
		// moved, so the source is gone, and the reply echoes the name, folder and id.
		call(15, "[\"" + src + "\",\"pics/\",\"a.png\",4]");
		assertFalse(src.exists());
		assertEquals("png", new String(Files.readAllBytes(new File(ext, "ePet/pics/a.png").toPath())));
		// substring(3) drops the "15:" prefix, leaving the JSON reply.
		JSONObject reply = new JSONObject(ShadowAmazingMomo.calls.get(0).substring(3));
		assertTrue(reply.getBoolean("success"));
		assertEquals("a.png", reply.getString("saveFileName"));
		assertEquals("pics/", reply.getString("saveFilePath"));
		assertEquals(4, reply.getInt("fdID"));

		File missing = new File(momo.getCacheDir(), "missing.png");
		// A missing source still gets a reply, with success false and the caller's id 5, so the
		// native side can match it.
		call(15, "[\"" + missing + "\",\"nope/\",\"b.png\",5]");
		reply = new JSONObject(ShadowAmazingMomo.calls.get(1).substring(3));
		assertFalse(reply.getBoolean("success"));
		assertEquals(5, reply.getInt("fdID"));

		// Command 16 answers with the external storage path joined to the given name; ext/a.png
		// does not exist here, so no file check is made.
		call(16, "[\"a.png\"]");
		assertEquals("16:" + ext + "/a.png", ShadowAmazingMomo.calls.get(2));
	}

	@Test
	public void wakeLockCommands() {
		// A value of 1 holds the lock only for a while: 301 seconds later it has been let go.
		call(17, "[1]");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
		assertFalse(lock.isHeld());
		// -1 holds the lock with no time limit, so it is still held ten minutes on; 0 releases it
		// at once.
		call(17, "[-1]");
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		assertTrue(lock.isHeld());
		call(17, "[0]");
		assertFalse(lock.isHeld());

		call(17, "[1]");
		ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
		call(17, "[0]");
		// After command 0, a pause and resume do not take the lock again, unlike a plain launch,
		// where resume holds it.
		controller.pause().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void linksAndShare() {
		// Command 21 opens the given address in a VIEW intent.
		call(21, "[\"http://example.com/news\"]");
		Intent view = shadowOf(momo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());

		// Command 22's params are image path, description and height. The share link encodes the
		// description, with "&" as %26 and spaces as %20, and carries width 720 along with the
		// given height 960. With no Facebook app present, it goes to the web sharer with that link
		// as u.
		call(22, "[\"img/p.png\",\"cats & dogs\",960]");
		Intent web = shadowOf(momo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
		String link = "http://share.example/service/petshare.php?url=img/p.png&des=cats%20%26%20dogs&width=720&height=960";
		assertEquals(link, web.getData().getQueryParameter("u"));

		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		// Registering an app in package com.facebook.katana for plain-text SEND makes the same
		// command send the link to that app instead.
		shadowOf(momo.getPackageManager()).addResolveInfoForIntent(send, facebook);
		call(22, "[\"img/p.png\",\"cats & dogs\",960]");
		Intent app = shadowOf(momo).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, app.getAction());
		assertEquals("com.facebook.katana", app.getPackage());
		assertEquals(link, app.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void badJsonDoesNothing() {
		// functionName -1 with empty params makes invalid JSON, and the second string is cut off;
		// both return an empty string and start nothing.
		call(-1, "");
		assertEquals("", momo.callOut("{\"functionName\":13"));
		assertTrue(ShadowAmazingMomo.calls.isEmpty());
		assertNull(shadowOf(momo).getNextStartedActivity());
	}

	@Test
	public void directCallsFromNativeSide() {
		// The permission is granted first so the telephony device id can be read.
		shadowOf(momo.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) momo.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// These are static methods the native side calls directly, outside callOut.
		assertEquals("356938035643809", AmazingMomo.getDeviceId_2());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				AmazingMomo.getExternalStorageDirectory());
		assertEquals(1, momo.getVersionCode());
	}

	@Test
	public void backPressFinishes() {
		momo.onBackPressed();
		assertTrue(momo.isFinishing());
	}
}
