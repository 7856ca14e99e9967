/*
 * Hosts the Cocos2d-x game and bridges its native code to Android services. Native code calls
 * callOut with a JSON string holding an integer "functionName" and a "params" array. callOut
 * dispatches to file, orientation, wake-lock, share, analytics, Facebook game-request,
 * speech-listening, recording and text-to-speech handlers, and replies go back through
 * nativeCallIn with a command code. PetRecordManager reports speech events through the
 * IPetRecordCallBack methods, which queue their replies on the GL thread. onCreate must run first:
 * it sets the static mIns and creates the TTS engine, record manager and request dialog that later
 * calls use.
 */
package vn.branovex.pet.petee;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pokkt.cocos2dx.PokktState;
import com.sdkbox.plugin.SDKBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.branovex.application.AmazingMomoApplication;
import vn.branovex.sound.IPetRecordCallBack;
import vn.branovex.sound.PetRecordManager;

public class AmazingMomo extends Cocos2dxActivity implements
		IPetRecordCallBack {

	/**
	 * Message codes for AdHandler.handleMessage, which switches on these exact values.
	 */
	protected static final int HANDLER_SHOW_AD_INTERSTITIALS = 0;
	protected static final int HANDLER_SHOW_AD_BANNER_BOT = 1;
	protected static final int HANDLER_SHOW_AD_BANNER_TOP = 2;
	protected static final int HANDLER_HIDE_AD_BANNER = 3;

	/**
	 * Command codes matched against callOut's functionName; 200, 301 and 15 also tag the replies
	 * sent through nativeCallIn.
	 */
	private final static int THIRTPARTY_PET_LISTENING = 301;
	private final static int THIRTPARTY_PET_TRANSLATE = 302;

	private final static int THIRTPARTY_RECORDING = 300;

	private final static int THIRTPARTY_GAME_REQUEST_FB = 200;

	private final static int THIRTPARTY_SaveFile = 15;

	private final static int THIRPARTY_CREATE_FOLDER = 24;

	private final static int THIRTPARTY_ADMOB_INTERSTITIAL = 25;
	private final static int THIRTPARTY_ADMOB_BANNER = 26;

	/**
	 * Values of params[0] for the 301 listening command.
	 */
	private final static int PET_COMMAND_START_LISTENING = 0;
	private final static int PET_COMMAND_STOP_LISTENING = 1;

	/**
	 * Values of the "action" field in the JSON sent back under code 301, one per speech callback.
	 */
	private final static int PET_LISTENING_READY_LISTEN = 0;
	private final static int PET_LISTENING_BEGIN_TALK = 1;
	private final static int PET_LISTENING_END_TALK = 2;
	private final static int PET_LISTENING_RESULT = 3;

	private final static boolean PET_ON_ADMOB = false;
	/**
	 * Created lazily by setWakeLock and set back to null when it is called with 0, so onPause must
	 * null-check it.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * True while the game wants the screen kept on; onPause releases the lock, and onResume
	 * re-acquires it when this is set.
	 */
	private boolean mNeedDim = false;
	/**
	 * Minutes for the timed lock of setWakeLock(1): 60 * 1000 * 5 = 300000 ms.
	 */
	private int mTimeWakeLock = 5;

	/**
	 * Pack id from the last payment command; -1 until openPayment has read one.
	 */
	private int currentPackId = -1;

	/**
	 * Set in onCreate; getDeviceId_2 is static and dereferences it, so it can only be used after
	 * onCreate.
	 */
	private static AmazingMomo mIns;

	private static final String TAG = null;
	private String paymentData;
	private static Handler handlerAdmob = null;
	CallbackManager callbackManager;
	static {
		// Runs when the class is loaded, so the native methods below resolve before onCreate calls
		// nativeInitActiveObject.
		System.loadLibrary("game"); // file .so cua game
	}

	private native void DemocallIn(int cmd, int param1, Object param2);

	private native void nativeInitActiveObject();

	/**
	 * Sends a command code and string payload into the native library; callers here choose the
	 * thread: the calling thread, the UI thread, or the GL thread through queueEvent.
	 */
	private native void nativeCallIn(int command, String data);

	PetRecordManager petRecordManager;
	GameRequestDialog requestDialog;

	/**
	 * The Facebook SDK is initialized before the callback manager and GameRequestDialog are
	 * created. The record manager gets this activity as its listener, and mIns is assigned just
	 * before nativeInitActiveObject.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PokktState.setActivity(this);
		FacebookSdk.sdkInitialize(getApplicationContext());
		petRecordManager = new PetRecordManager(getApplicationContext());
		petRecordManager.setCallBackListener(this);

		callbackManager = CallbackManager.Factory.create();

		requestDialog = new GameRequestDialog(this);
		// Replies to a game request under code 200. Success sends the recipient ids as a JSON
		// array string: ids 11 and 22 give ["11","22"] and none gives []. Error sends "1" and
		// cancel sends "2".
		requestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {
						String ret = "[";
						for (String id : result.getRequestRecipients()) {
							ret += "\"" + id + "\",";
						}
						// Drops the comma after the last id; with no recipients the string is just
						// "[" and is left as is.
						if (ret.endsWith(","))
							ret = ret.substring(0, ret.length() - 1);
						ret += "]";
						nativeCallIn(THIRTPARTY_GAME_REQUEST_FB, ret);
					}

					public void onError(FacebookException error) {
						nativeCallIn(THIRTPARTY_GAME_REQUEST_FB, "1");
					}

					public void onCancel() {
						nativeCallIn(THIRTPARTY_GAME_REQUEST_FB, "2");
					}
				});
		SDKBox.init(this);

		initSpeech();
		initAdmod();

		mIns = this;
		nativeInitActiveObject();
		// Starts with an indefinite screen-on lock and mNeedDim set, so onResume restores it after
		// a pause.
		setWakeLock(-1);
		// Logs the Base64 SHA-1 digest of each signing certificate of this package; a missing
		// package or digest algorithm is ignored.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"vn.branovex.pet.petee", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	// tts feature
	TextToSpeech textToSpeech;

	/**
	 * The engine initializes asynchronously; onInit sets British English whatever the status, and
	 * speakEnglish assumes this has run.
	 */
	protected void initSpeech() {
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					public void onInit(int status) {
						textToSpeech.setLanguage(Locale.UK);
					}
				});
	}

	/**
	 * val 0 clears mNeedDim and releases and drops the lock. 1 holds it for mTimeWakeLock minutes
	 * (5 gives 300000 ms), and -1 holds it until released. Any other nonzero value only releases a
	 * held lock and leaves mNeedDim unchanged. The lock keeps the screen fully on, and
	 * ON_AFTER_RELEASE resets the user activity timer when it is released.
	 */
	protected void setWakeLock(int val) {
		System.out.println("log on" + Integer.toString(val));
		if (mWakeLock == null)
			mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.FULL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"dimScreen");
		if (val != 0) {
			// Wake locks are reference-counted by default, so releasing first keeps a repeated
			// call from stacking holds.
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				System.out.println("log release");
			}
			if (val == 1) {
				mNeedDim = true;
				mWakeLock.acquire(60 * 1000 * mTimeWakeLock);
				System.out.println("log dim");
			}
			if (val == -1) {
				mNeedDim = true;
				mWakeLock.acquire();
				System.out.println("log forever");
			}
		} else {
			// Cleared even when the lock has expired or was released by onPause.
			mNeedDim = false;
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
				System.out.println("log release");
			}
			// Forces the next call to create a fresh lock.
			mWakeLock = null;
		}
		System.out.println("log on 1231" + Integer.toString(val));
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKBox.onPause();
		// Releases the hold but keeps mNeedDim, so onResume can re-acquire; a timed lock comes
		// back as indefinite.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKBox.onResume();
		if (mNeedDim)
			setWakeLock(-1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the TTS engine and the record manager created in onCreate.
		textToSpeech.shutdown();
		petRecordManager.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook's callback manager gets the result first, then SDKBox; the first that consumes
		// it stops the chain, so super only sees unclaimed results.
		if (callbackManager.onActivityResult(requestCode, resultCode, data))
			return;
		if (SDKBox.onActivityResult(requestCode, resultCode, data))
			return;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKBox.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKBox.onStop();
	}

	@Override
	public void onBackPressed() {
		// SDKBox may consume the back press; only otherwise does the default handling finish the
		// activity.
		if (!SDKBox.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Log.i("Rye", "onSaveInstanceState");
	}

	/**
	 * Static; reaches the TelephonyManager through mIns, so it needs onCreate to have run.
	 */
	public static String getDeviceId_2() {
		TelephonyManager tManager = (TelephonyManager) mIns.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		Log.v(TAG, "************* DEVIDE ID ***********"
				+ tManager.getDeviceId());
		return tManager.getDeviceId(); // imei
	}

	public static String getExternalStorageDirectory() {
		File sdDir = Environment.getExternalStorageDirectory();
		return sdDir.getAbsolutePath();
	}

	/**
	 * Fills placeholders in a template link by plain text replacement: imgPath becomes the image
	 * path, choigame the encoded caption, and 1280 the height (height 960 yields height=960). The
	 * link is then sent as plain text.
	 */
	public void share(String imgPath, String caption, int height) {

		String srcLink = "http://share.example/service/petshare.php?url=imgPath&des=choigame&width=720&height=1280";

		// Encoded so spaces and reserved characters stay inside the des parameter.
		String desc = Uri.encode(caption);
		String link1 = srcLink.replace("imgPath", imgPath).replace("choigame",
				desc);
		link1 = link1.replace("1280", String.valueOf(height));
		// new intent where 'this' points to enclosing activity
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);

		// plain text type
		sharingIntent.setType("text/plain");
		// assign your message text as EXTRA_TEXT field value
		sharingIntent.putExtra(Intent.EXTRA_TEXT, link1);
		boolean facebookAppFound = false;
		// prefer the Facebook app if it is installed
		List<ResolveInfo> matches = getPackageManager().queryIntentActivities(
				sharingIntent, 0);
		// Pins the intent to the first resolved activity whose package starts with the Facebook
		// app's package.
		for (ResolveInfo info : matches) {
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				sharingIntent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}
		// Without the app, the link is instead opened in a viewer on the web sharer page, encoded
		// as its u parameter.
		if (!facebookAppFound) {
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
					+ Uri.encode(link1);
			sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		}

		startActivity(sharingIntent);
	}

	/**
	 * params[0] is the pack id and params[1] the payment data. The data is read first, so a bad id
	 * still updates paymentData but keeps the old currentPackId.
	 */
	public void openPayment(JSONArray jsonParamArr) {
		try {
			paymentData = jsonParamArr.getString(1);
			currentPackId = jsonParamArr.getInt(0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses {"functionName": int, "params": [...]} and dispatches on the code. Some branches hop
	 * to the UI thread with runOnUiThread; the rest run on the calling thread, including the
	 * nativeCallIn replies for 8, 12, 13, 15 and 16. A missing key or a bad param read here throws
	 * JSONException, which is printed and ends the dispatch. Unknown codes do nothing, and the
	 * return value is always the empty string.
	 */
	public String callOut(String paramStr) {
		try {
			JSONObject jsonData = new JSONObject(paramStr);
			int actionType = jsonData.getInt("functionName");
			// Final so the runnables below can capture it; "params" must be present even for codes
			// that take none.
			final JSONArray jsonParamArr = jsonData.getJSONArray("params");
			Log.v("PetPRO", "actionType=" + actionType);
			// The exit dialog has to be built on the UI thread.
			if (actionType == 0) // exit app
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						doExit();
					}
				});
			} else if (actionType == 1) {
				Log.v("PetPRO", "..............." + jsonParamArr.getString(2));
			} else if (actionType == 2) // payment
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openPayment(jsonParamArr);
					}
				});
			} else if (actionType == 4) {

			} else if (actionType == 6) {

			} else if (actionType == 7) {

			} else if (actionType == 8) {
				// Sends code 0 straight away, the same reply the exit dialog's OK button sends.
				nativeCallIn(0, "");
			} else if (actionType == 5) {

			} else if (actionType == 9) {

			} else if (actionType == 10) {

			} else if (actionType == 11) {

			} else if (actionType == 12) // set orientation
			{
				doOrientation(jsonParamArr);
			} else if (actionType == 13) // check internet connection
			{
				// CONNECTING counts as available; the reply is the string "True" or "False" under
				// code 13.
				boolean isNetAvailable = isNetworkConnectionAvailable();
				String isNetworkAvailable = isNetAvailable ? "True" : "False";
				nativeCallIn(13, isNetworkAvailable);
			} else if (actionType == 14) {
				sendFile(jsonParamArr);
			} else if (actionType == THIRTPARTY_SaveFile) {
				saveFile(jsonParamArr);
			} else if (actionType == 16) {
				getpathFile(jsonParamArr);
			} else if (actionType == 17) {
				// set wake lock
				int val = jsonParamArr.getInt(0);
				// params[0] is 0, 1 or -1, as setWakeLock describes.
				setWakeLock(val);
			} else if (actionType == 18) {

			} else if (actionType == 20) {
				// push notification
				pushNotification(jsonParamArr);
			} else if (actionType == 21) {
				// open link
				final String strNewsLink = jsonParamArr.getString(0);
				// Opens params[0] as a URI with ACTION_VIEW.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(strNewsLink));
						startActivity(i);
					}
				});
			} else if (actionType == 22) {
				// share
				String strLink = jsonParamArr.getString(0);
				String strDes = jsonParamArr.getString(1);
				int height = jsonParamArr.getInt(2);
				// params: [0] image path, [1] caption, [2] height; runs on the calling thread.
				share(strLink, strDes, height);
			} else if (actionType == THIRPARTY_CREATE_FOLDER) {
				createFolder(jsonParamArr);
			} else if (actionType == THIRTPARTY_ADMOB_BANNER
					|| actionType == THIRTPARTY_ADMOB_INTERSTITIAL) {

			} else if (actionType == 100) {
				// Screen view hit on the app tracker, with params[0] as the screen name.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Log.e("GA", jsonParamArr.toString());
							Tracker t = ((AmazingMomoApplication) getApplication())
									.getTracker(AmazingMomoApplication.TrackerName.APP_TRACKER);
							t.setScreenName(jsonParamArr.getString(0));
							t.send(new HitBuilders.AppViewBuilder().build());
							Log.d("HUYHUY", "HUYHUY");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} else if (actionType == 101) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Tracker t = ((AmazingMomoApplication) getApplication())
								.getTracker(AmazingMomoApplication.TrackerName.APP_TRACKER);
						try {
							String category = jsonParamArr.getString(0);
							String action = jsonParamArr.getString(1);
							String label = jsonParamArr.getString(2);
							int value = jsonParamArr.getInt(3);
							// Event hit from params [0] category, [1] action, [2] label and [3] an
							// integer value.
							t.send(new HitBuilders.EventBuilder()
									.setCategory(category).setAction(action)
									.setLabel(label).setValue(value).build());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
			// game request
			else if (actionType == THIRTPARTY_GAME_REQUEST_FB) {

				// params [0] recipient, [1] message, [2] title. Building here means a bad param
				// throws before any dialog appears, and the outcome returns through the callback
				// registered in onCreate.
				final GameRequestContent content = new GameRequestContent.Builder()
						.setTitle(jsonParamArr.getString(2))
						.setMessage(jsonParamArr.getString(1))
						.setActionType(GameRequestContent.ActionType.TURN)
						.setTo(jsonParamArr.getString(0)).build();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						requestDialog.show(content);
					}
				});

			}
			// pet listening
			else if (actionType == THIRTPARTY_PET_LISTENING) {

				// params[0] is PET_COMMAND_START_LISTENING or PET_COMMAND_STOP_LISTENING; other
				// values are ignored. Listening events then arrive through the callBack methods
				// below.
				final int command = jsonParamArr.getInt(0);

				if (command == PET_COMMAND_START_LISTENING) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							petRecordManager.startListening();
						}
					});

				} else if (command == PET_COMMAND_STOP_LISTENING) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							petRecordManager.stopListening();
						}
					});

				}
			} else if (actionType == THIRTPARTY_RECORDING) {

				Log.v("THIRTPARTY_RECORDING",
						"..............." + jsonParamArr.getInt(0));
				// Unlike listening, recording runs on the calling thread: 0 starts, with any
				// exception printed, and 1 stops.
				int command = jsonParamArr.getInt(0);

				if (command == 0) {
					try {

						petRecordManager.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (command == 1) {
					petRecordManager.stopRecord();
				}
			} else if (actionType == THIRTPARTY_PET_TRANSLATE) {
				// Speaks params[0] through speakEnglish.
				String word = jsonParamArr.getString(0);
				speakEnglish(word);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	boolean isNetworkConnectionAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) { // connected to the internet
			// A null active network, or one in any other state, counts as offline.
			if (activeNetwork.getState() == NetworkInfo.State.CONNECTED
					|| activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes a fixed text to demoPath/d1/d2/demo2.txt on external storage, creating the folders;
	 * params are not read. If storage isn't mounted, fileName stays null, the FileWriter throws
	 * and the catch swallows it.
	 */
	public void sendFile(JSONArray jsonParamArr) {
		String data;
		File fileName = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // SD
		File sdDir = null;
		if (sdCardExist) // get SD
		{
			sdDir = Environment.getExternalStorageDirectory();
			// tao thu muc demoPath chua thu muc d1, d1 chua thu muc d2
			File tmpfile = new File(sdDir.getAbsolutePath()
					+ "/demoPath/d1/d2");
			tmpfile.mkdirs();
			Log.v("PetPRO", "Send File.....................");
			File newPath = new File(sdDir.getAbsolutePath() + "/demoPath/d1/d2");
			newPath.mkdirs(); // neu chua ton tai thi tao ra
			fileName = new File(newPath, "demo2.txt");
		} else
			Log.v("PetPRO", "ko tao duoc file");
		try {
			FileWriter f = new FileWriter(fileName);
			data = "adasdas day la file thu 2. duoc tao boi 1 bien string";
			f.write(data);
			f.flush();
			f.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Creates params[0] as a folder path under the external storage root, with all missing
	 * parents. A missing param leaves the path empty, which names the root itself.
	 */
	public void createFolder(JSONArray jsonParamArr) {
		String filePath = "";
		try {
			filePath = jsonParamArr.getString(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		File sdDir = Environment.getExternalStorageDirectory();
		File fileName = new File(sdDir.getAbsolutePath() + "/" + filePath);
		if (!fileName.exists()) {
			fileName.mkdirs();
		}
	}

	/**
	 * Moves a file into the ePet folder: params [0] source path, [1] folder part, [2] file name,
	 * [3] id echoed back. The target is ePet/ + fPath + fName joined with no separator, so fPath
	 * needs a trailing slash: "pics/" and "a.png" give ePet/pics/a.png. The result goes to native
	 * code under code 15 as {success, saveFileName, saveFilePath, fdID}.
	 */
	public void saveFile(JSONArray jsonParamArr) {
		String fPath;
		String fName;
		String data;
		long startTime = System.currentTimeMillis();
		Log.v("PetPRO", "save file ... save file");
		try {
			// Lay tham so ghi file
			data = jsonParamArr.getString(0);
			fPath = jsonParamArr.getString(1);
			fName = jsonParamArr.getString(2);
			Log.v("PetPRO", "lay du lieu");
			Log.v("PetPRO", fPath);
		} catch (Exception e) {
			Log.v("PetPRO", "Khong lay duoc du lieu");
			// Returns without any reply if one of the first three params is missing.
			return;
		}
		// get SD
		String sdState = Environment.getExternalStorageState();
		File sdDir;
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {

			sdDir = Environment.getExternalStorageDirectory();
			File fileCheckDir = new File(sdDir.getAbsolutePath() + "/"
					+ "ePet/");
			Log.v("PetPRO", fileCheckDir.toString());
			// Only ePet itself is created; subfolders named in fPath must already exist, as
			// createFolder can make them, or the copy fails and success is false.
			if (!fileCheckDir.exists()) {
				fileCheckDir.mkdirs();
			}

			Log.v("PetPRO", "Save File.....................");
		} else
			Log.v("PetPRO", "ko tao duoc file");
		boolean success = true;
		// Set again because sdDir is unassigned when storage isn't mounted.
		sdDir = Environment.getExternalStorageDirectory();
		try {
			copy(data, sdDir.getAbsolutePath() + "/ePet/" + fPath + fName);
			Log.v("PetPRO", "copy file");
		} catch (IOException e) {
			System.err.println(e.getMessage());
			success = false;
		}

		// Deletes the source only after a successful copy, which makes this a move.
		if (success) {
			File tmpFile = new File(data);
			// xoa file cu
			tmpFile.delete();
		}
		JSONObject objPost = new JSONObject();
		// Each put has its own try, so a missing fdID still sends the other fields.
		try {
			objPost.put("success", success);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			objPost.put("saveFileName", fName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			objPost.put("saveFilePath", fPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			objPost.put("fdID", jsonParamArr.getInt(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nativeCallIn(THIRTPARTY_SaveFile, objPost.toString());
		long endTime = System.currentTimeMillis();
		System.out.println("That took " + (endTime - startTime)
				+ " milliseconds");
		Log.v("PetPRO", "That took " + (endTime - startTime)
				+ " milliseconds" + "   " + objPost.toString());
	}

	/**
	 * Replies under code 16 with params[0] joined to the external storage root. Any exception,
	 * such as a missing param, means no reply is sent.
	 */
	public void getpathFile(JSONArray jsonParamArr) {
		try {

			String fName = jsonParamArr.getString(0);
			File sdDir = Environment.getExternalStorageDirectory();
			String fileName = sdDir.getAbsolutePath() + "/" + fName;
			nativeCallIn(16, fileName);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads params [0] repeat flag, [1] time and [2] content, and logs the content followed by the
	 * time.
	 */
	public void pushNotification(JSONArray jsonParamArr) {
		try {

			int isRepeat = jsonParamArr.getInt(0);
			int time = jsonParamArr.getInt(1);
			String content = jsonParamArr.getString(2);
			Log.e("Notification", content + time);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 if the package manager can't find this app's own package.
	 */
	public int getVersionCode() {
		try {
			Context context = getApplicationContext();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * params[0] 1 selects portrait and any other value landscape; code 12 is sent on the calling
	 * thread right after the request.
	 */
	public void doOrientation(JSONArray jsonParamArr) {
		try {
			int oType = jsonParamArr.getInt(0);
			if (oType == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			Log.v("PetPRO", "************* XXX1 ***********");
			nativeCallIn(12, "");
			Log.v("PetPRO", "************* XXX3 ***********");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before exiting: OK sends code 0 to native code and Cancel only closes the dialog.
	 * setCancelable(false) stops back presses and outside taps from dismissing it.
	 */
	public void doExit() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog
				.setTitle(getResources().getString(R.string.exit_msg_lb));
		alertDialog.setMessage(getResources().getString(R.string.exit_msg));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
				.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						nativeCallIn(0, "");
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
				.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setCancelable(false);
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {

		Cocos2dxGLSurfaceView retval = new Cocos2dxGLSurfaceView(this);
		// 16-bit RGB565 color, no alpha, 16-bit depth and 8-bit stencil.
		retval.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return retval;
	}

	/**
	 * Copies source to dest in 4096-byte chunks until read returns -1, creating or truncating
	 * dest. Open, read and write errors propagate as IOException; both streams are closed in
	 * finally, with close errors ignored.
	 */
	public static void copy(String source, String dest) throws IOException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});

		thread.start();
		File sourceFile = new File(source);
		File destFile = new File(dest);
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(sourceFile);
			fileOutputStream = new FileOutputStream(destFile);
			byte[] pBuf = new byte[4096];
			while (true) {
				int nLen = fileInputStream.read(pBuf);
				if (nLen == -1)
					break;
				fileOutputStream.write(pBuf, 0, nLen);
			}
		} finally {
			if (fileInputStream != null)
				try {
					fileInputStream.close();
				} catch (IOException ignored) {
				}
			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException ignored) {
				}
		}
	}

	@SuppressLint({ "NewApi", "HandlerLeak" })
	private void initAdmod() {
	}

	final void showBannerAdmod(boolean top) {
	}

	final void hideBannerAdmob() {
	}

	final void showInterstitiaAdmob() {
	}

	private AdView m_adView = null;

	private InterstitialAd mInterstitialAd = null;

	private LinearLayout mAdmobLayout = null;

	/**
	 * Sends action 3 with the error code. When error is 0 it also adds the results trimmed and
	 * lowercased with the US locale (" Hello " becomes "hello") and the scores wrapped into a JSON
	 * array. The reply is queued on the GL thread, so nativeCallIn runs on the renderer thread.
	 */
	@Override
	public void callBackSpeechResult(int error, ArrayList<String> results,
			float[] scores) {
		final JSONObject obj = new JSONObject();
		if (error != 0) {
			Log.e("callBackSpeechResult error", Integer.toString(error));
			try {
				obj.put("action", PET_LISTENING_RESULT);
				obj.put("error", error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				obj.put("action", PET_LISTENING_RESULT);
				obj.put("error", error);
				ArrayList<String> lowercases = new ArrayList<String>();
				for (int i = 0; i < results.size(); i++) {
					String w = results.get(i).trim().toLowerCase(Locale.US);
					lowercases.add(w);
				}
				JSONArray jsonResult = new JSONArray(lowercases);
				obj.put("results", jsonResult);
				Object jsonScores = JSONObject.wrap(scores);
				obj.put("scores", jsonScores);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.e("callBackBeginListening", obj.toString());
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeCallIn(THIRTPARTY_PET_LISTENING, obj.toString());
			}
		});

	}

	@Override
	public void callBackBeginListening() {
		Log.e("callBackBeginListening", "callBackBeginListening()");
		final JSONObject obj = new JSONObject();
		try {
			obj.put("action", PET_LISTENING_READY_LISTEN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeCallIn(THIRTPARTY_PET_LISTENING, obj.toString());
			}
		});

	}

	@Override
	public void startRecording() {
		Log.e("startRecording", "startRecording()");
	}

	/**
	 * Plays the recorded audio on the UI thread; an IOException is printed.
	 */
	@Override
	public void stopRecording() {
		Log.e("stopRecording", "stopRecording()");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					petRecordManager.playRecorded();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void callBackEndOfSpeech() {
		final JSONObject obj = new JSONObject();
		try {
			obj.put("action", PET_LISTENING_END_TALK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeCallIn(THIRTPARTY_PET_LISTENING, obj.toString());
			}
		});

	}

	@Override
	public void callBackBeginSpeech() {

		final JSONObject obj = new JSONObject();
		try {
			obj.put("action", PET_LISTENING_BEGIN_TALK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeCallIn(THIRTPARTY_PET_LISTENING, obj.toString());
			}
		});

	}

	/**
	 * QUEUE_FLUSH drops anything still being spoken, so each word replaces the last; runs on the
	 * UI thread.
	 */
	public void speakEnglish(final String word) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textToSpeech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
			}
		});

	}

}
