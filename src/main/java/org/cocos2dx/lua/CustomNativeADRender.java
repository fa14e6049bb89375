package org.cocos2dx.lua;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Draws a border around the native ad container. While the ad shows, the border colour steps
 * through mColors on a timer.
 */
class CustomNativeADRender {
	private static final int[] mColors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA};
	private static final long mColorIntervalMs = 300;

	private ViewGroup mNativeContainer;
	private GradientDrawable mBorder = new GradientDrawable();
	private int mBorderWidth;
	private int mColorIndex = 0;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mColorTask = new Runnable() {
		@Override
		public void run() {
			mColorIndex = (mColorIndex + 1) % mColors.length;
			mBorder.setStroke(mBorderWidth, mColors[mColorIndex]);
			mHandler.postDelayed(this, mColorIntervalMs);
		}
	};

	CustomNativeADRender(ViewGroup nativeContainer, Point screenSize) {
		mNativeContainer = nativeContainer;
		// The border is 1/120 of the screen width, at least 2 px: 9 px on a 1080 px screen.
		mBorderWidth = Math.max(2, screenSize.x / 120);
	}

	void setBorderStyle() {
		mBorder.setStroke(mBorderWidth, mColors[mColorIndex]);
		mNativeContainer.setBackground(mBorder);
		mNativeContainer.setPadding(mBorderWidth, mBorderWidth, mBorderWidth, mBorderWidth);
	}

	void startColorTimer() {
		closeColorTimer();
		mHandler.postDelayed(mColorTask, mColorIntervalMs);
	}

	void closeColorTimer() {
		mHandler.removeCallbacks(mColorTask);
	}
}
