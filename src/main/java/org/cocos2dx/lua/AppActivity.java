/*
 * Cocos2d-x host activity. It initialises SDKCenter and the AX ad SDK in `onCreate`, and forwards
 * resume, pause and destroy to SDKCenter, each after the superclass call. It also offers
 * notch-height and clipboard helpers with package-level access.
 */
package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `init` runs before `initAxAdSDK`, and both run after `super.onCreate`.
		SDKCenter.init(this);
		SDKCenter.initAxAdSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKCenter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKCenter.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKCenter.onDestroy();
	}

	/**
	 * The display cutout's top inset in px, 0 without a cutout or before API 28.
	 */
	int getNotchHeight() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return 0;
		}
		// `getRootWindowInsets` is null until the decor view is attached, so an early call gives
		// 0.
		WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
		DisplayCutout cutout = (insets == null) ? null : insets.getDisplayCutout();
		return (cutout == null) ? 0 : cutout.getSafeInsetTop();
	}

	void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the whole primary clip with a single plain-text item.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
