package vn.branovex.pet.petee;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the game's native side (libgame.so is not built here): records each call that reaches it
 * as "command:data".
 */
@Implements(AmazingMomo.class)
public class ShadowAmazingMomo extends ShadowActivity {
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected void nativeInitActiveObject() {
		calls.add("init");
	}

	@Implementation
	protected void nativeCallIn(int command, String data) {
		calls.add(command + ":" + data);
	}

	/** Installs the package with a signing certificate, as a signed APK has, and launches it. */
	static ActivityController<AmazingMomo> launch() {
		calls.clear();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("vn.branovex.pet.petee").signatures =
				new Signature[] { new Signature("30820108") };
		return Robolectric.buildActivity(AmazingMomo.class).setup();
	}
}
