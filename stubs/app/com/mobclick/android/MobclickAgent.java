// Stands in for the analytics SDK (com.mobclick.android.MobclickAgent), which is not part of the
// app's sources. The app only calls onResume and onPause; here they do nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	/**
	 * The analytics SDK times a session from onResume to onPause; here nothing is recorded or
	 * sent.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
