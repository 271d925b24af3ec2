/*
 * Holds the application Context for the push client once onInit stores it. Also holds fixed names:
 * an action prefix and three keys, which PushNotifyTest reads as Intent extras for the message id,
 * title and content.
 */
package com.ralbenia.push.client;

import android.content.Context;

public class PushConfig {
	/**
	 * Stays null until onInit is called.
	 */
	private static Context context;

	private static final String PUSH_ACTION = "com.ralbenia.push.action.NOTICE_";
	private static final String PUSH_MSG_ID = "push_msg_id";
	private static final String PUSH_TITLE = "push_title";
	private static final String PUSH_CONTENT = "push_content";

	public static void onInit(Context context) {
		PushConfig.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static String getPushAction() {
		return PUSH_ACTION;
	}

	public static String getPushMsgId() {
		return PUSH_MSG_ID;
	}

	public static String getPushTitle() {
		return PUSH_TITLE;
	}

	public static String getPushContent() {
		return PUSH_CONTENT;
	}
}
