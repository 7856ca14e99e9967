package com.pokkt.cocos2dx;

import android.app.Activity;

/** Stand-in for the Pokkt ad plugin: it shows no ads. */
public class PokktState {
	public static void setActivity(Activity activity) {
	}
}
