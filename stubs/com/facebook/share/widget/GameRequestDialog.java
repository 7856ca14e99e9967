/*
 * Result holds only the recipient ids from EXTRA_RECIPIENTS, while the SDK's Result also gives the
 * request id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog. show() starts the request screen for a
 * result; its answer comes back through the CallbackManager: canceled, an error text in
 * EXTRA_ERROR, or the recipient ids in EXTRA_RECIPIENTS.
 */
public class GameRequestDialog {
	public static final int REQUEST_CODE = 64201;
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
	public static final String EXTRA_RECIPIENTS = "recipients";
	public static final String EXTRA_ERROR = "error";

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_CANCELED)
					callback.onCancel();
				else if (data == null || data.hasExtra(EXTRA_ERROR))
					callback.onError(new FacebookException(data == null ? "no result"
							: data.getStringExtra(EXTRA_ERROR)));
				else
					callback.onSuccess(new Result(data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
			}
		});
	}

	public void show(GameRequestContent content) {
		Intent intent = new Intent(ACTION_GAME_REQUEST).putExtra("to", content.getTo())
				.putExtra("message", content.getMessage()).putExtra("title", content.getTitle())
				.putExtra("action_type", String.valueOf(content.getActionType()));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static final class Result {
		private final List<String> recipients;

		Result(List<String> recipients) {
			this.recipients = recipients;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
