/*
 * Turns Handler messages into ad calls on the activity, picking by msg.what: 0 interstitial, 1
 * bottom banner, 2 top banner, 3 hide banner; any other code is ignored.
 */
package vn.branovex.pet.petee;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
	final AmazingMomo activity;

	AdHandler(AmazingMomo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AmazingMomo.HANDLER_SHOW_AD_INTERSTITIALS:
			activity.showInterstitiaAdmob();
			break;
		case AmazingMomo.HANDLER_SHOW_AD_BANNER_BOT:
			activity.showBannerAdmod(false);
			break;
		case AmazingMomo.HANDLER_SHOW_AD_BANNER_TOP:
			activity.showBannerAdmod(true);
			break;
		case AmazingMomo.HANDLER_HIDE_AD_BANNER:
			activity.hideBannerAdmob();
			break;
		}
	}
}
