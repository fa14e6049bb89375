package org.cocos2dx.lua;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.neoad.ad.module.NeoNativeRender;

/**
 * Places a native express ad's view in the native container, on the UI thread.
 */
class NativeADRender implements NeoNativeRender {
	private Activity mActivity;

	NativeADRender(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void render(final ViewGroup nativeView, final View adView) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeView.removeAllViews();
				nativeView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
	}
}
