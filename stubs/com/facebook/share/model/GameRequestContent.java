/*
 * Built content reads the builder live, so later setter calls change it; the SDK's build() copies
 * the fields.
 */
package com.facebook.share.model;

/** Stand-in for the Facebook SDK's game request: who it goes to, its message, title and kind. */
public final class GameRequestContent {
	public enum ActionType {
		SEND, ASKFOR, TURN
	}

	private final Builder builder;

	private GameRequestContent(Builder builder) {
		this.builder = builder;
	}

	public String getTo() {
		return builder.to;
	}

	public String getMessage() {
		return builder.message;
	}

	public String getTitle() {
		return builder.title;
	}

	public ActionType getActionType() {
		return builder.actionType;
	}

	public static class Builder {
		private String to, message, title;
		private ActionType actionType;

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			this.actionType = actionType;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
