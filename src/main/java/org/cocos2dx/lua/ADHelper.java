/*
 * Places and drives ad views on top of the activity through NeoAdSDK, and reports reward outcomes
 * to Lua through SDKCenter.callLuaFunction. The constructor only stores the activity.
 * initSplashAdPlacement and initADObject must run next, so the containers, listeners and first
 * loads exist before showAdvert or hideAdvert is called. Each load method clears a per-format
 * loaded flag and starts a load. The load callback sets the flag and shows the ad at once if the
 * matching playing flag was raised in the meantime. Interstitial and reward video reload after
 * each close. showAxAdvert uses a separate feed SDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ax.sdk.openad.AxAdNative;
import com.ax.sdk.openad.AxAdSdk;
import com.neoad.ad.module.NeoAdSlot;
import com.neoad.core.NeoAdSDK;
import com.neoad.listener.NeoBannerAdListener;
import com.neoad.listener.NeoLoadInterstitialAdListener;
import com.neoad.listener.NeoLoadRewardVideoAdListener;
import com.neoad.listener.NeoNativeExpressAdListener;
import com.neoad.listener.NeoShowInterstitialAdListener;
import com.neoad.listener.NeoShowNativeExpressListener;
import com.neoad.listener.NeoShowRewardVideoAdListener;
import com.neoad.listener.NeoSplashAdListener;
import com.roc.mmgx.R;

/**
 * Drives every ad format. Each format except reward video is enabled by one decimal digit of
 * mNeedShowAdType. Reward video is always set up and preloaded. A show request made before the ad
 * has loaded sets a playing flag, and the load callback then shows the ad.
 */
class ADHelper 
{
	/**
	 * Sense ids handed to each format's NeoAdSlot builder; only the splash id is reachable outside
	 * this class.
	 */
	private static String  mPlacementId_native_all		    = "YOUR_NATIVE_PLACEMENT_ID";
	private static String  mPlacementId_interstitial_all 	= "YOUR_INTERSTITIAL_PLACEMENT_ID";
	private static String  mPlacementId_rewardvideo_all 	= "YOUR_REWARD_VIDEO_PLACEMENT_ID";
	private static String  mPlacementId_banner_all 			= "";
	 static String  mPlacementId_splash_all 		= "YOUR_SPLASH_PLACEMENT_ID";
	// decimal digit flags: 1 native, 10 banner, 100 interstitial, 1000 splash, 10000 interstitial (type 4)
	private static int        mNeedShowAdType          = SDKCenter.getNeedShowAdType();

	/**
	 * Activity that hosts every ad container and is passed to each SDK call.
	 */
	private Activity  mActivity 						= null;
	private ViewGroup mATNativeAdView 					= null;
	/**
	 * Screen size in pixels, filled in initADObject and used to size and place the native ad.
	 */
	private Point  		mScreenPoint 						= null;
	private CustomNativeADRender mCustomNativeADRender 	= null;
	private NeoNativeExpressAdListener 	   	mNeoNativeExpressAdListener 		= null;	
	private NeoShowNativeExpressListener 	mNeoShowNativeExpressListener 		= null;
	private NeoBannerAdListener mNeoBannerAdListener 	= null;	
	private ViewGroup           mATBannerView           = null;
	private NeoLoadInterstitialAdListener  mNeoLoadInterstitialAdListener  	= null;
	private NeoShowInterstitialAdListener mNeoShowInterstitialAdListener  	= null;	
	private NeoLoadRewardVideoAdListener mNeoLoadRewardVideoAdListener    	= null;
	private NeoShowRewardVideoAdListener mNeoShowRewardVideoAdListener    	= null;
	/**
	 * Playing flags record that the caller asked to see a format; loaded flags record that an ad
	 * is ready. A load callback checks the playing flag to decide whether to show at once.
	 */
	private Boolean             mPlayingBanner          = false;
	private Boolean 			mPlayingNative 		    = false;
	private Boolean 			mNativeLoaded 		    = false;
	private Boolean 			mPlayingInterstitial 	= false;
	private Boolean 			mInterstitialLoaded 	= false;
	private Boolean 			mRewardVideoLoaded 		= false;
	private Boolean 			mPlayingRewardVideo 	= false;
	private String              mRewardType             = "";

	/**
	 * These two flags order the reward callbacks of a single showAdvert(3) request.
	 * mRewardOnReward holds a reward that arrives before the close. mRewardOnClosed stops a second
	 * close report and lets a late reward be reported on its own.
	 */
	private Boolean             mRewardOnReward         = false;
	private Boolean             mRewardOnClosed         = false;

	void onPause()
	{
	}

	void onResume()
	{
	}

	/**
	 * Stores the activity only; no container or listener exists until initADObject runs.
	 */
	ADHelper(Activity mainActivity)
	{
		mActivity = mainActivity;

	}

	void initSplashAdPlacement(){
		// Splash is gated by the thousands digit: with mNeedShowAdType = 11011, 11011/1000 = 11
		// and 11%10 = 1, so the splash loads. With 10111, 10111/1000 = 10 and 10%10 = 0, so it
		// returns.
		if(mNeedShowAdType/1000%10==0) return;
		// The inflated layout covers the whole content area, and it stays on top until the close
		// or error callback removes it.
		View splashView = View.inflate(mActivity,R.layout.splash_ad_show2,null);
		FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mActivity.addContentView(splashView,flParam);

		FrameLayout frameLayout = splashView.findViewById(R.id.splash_ad_container);
		NeoAdSlot splashAdSlot = new NeoAdSlot.Builder().setSplashView(frameLayout).setSenseId(mPlacementId_splash_all).build();
		NeoAdSDK.loadSplashAd(mActivity, splashAdSlot, new NeoSplashAdListener() {
			@Override
			public void onSplashLoaded() {
				Log.i("BL-CSKZ","SplashAd onSplashLoaded");

			}

			@Override
			public void onSplashShow() {
				Log.i("BL-CSKZ","SplashAd onSplashShow");
			}

			@Override
			public void onSplashClick() {
				Log.i("BL-CSKZ","SplashAd onSplashClick");
			}

			@Override
			public void onSplashClose() {
				Log.i("BL-CSKZ","SplashAd onSplashClose");
				// The parent check keeps removal harmless if the view is already detached.
				ViewGroup parent = (ViewGroup) splashView.getParent();
				if (parent != null) {
					parent.removeView(splashView);
				}
			}

			@Override
			public void onSplashError(String s) {
				Log.e("BL-CSKZ","SplashAd onNoAdError:"+s);
				ViewGroup parent = (ViewGroup) splashView.getParent();
				if (parent != null) {
					parent.removeView(splashView);
				}
			}
		});
	}
	private int dip2px(float dpValue) {
		return SDKCenter.dip2px(dpValue);
	}


	/**
	 * Builds the containers and listeners for each enabled format and starts the first native,
	 * interstitial and reward loads. Banner loads wait for showAdvert(1).
	 */
	void initADObject()
	{
		mScreenPoint = new Point();
		// getSize reports pixels, so later margins are converted with dip2px before they are mixed
		// in.
		mActivity.getWindowManager().getDefaultDisplay().getSize(mScreenPoint);

 		//native
		if(mNeedShowAdType%10 != 0) {
			mATNativeAdView = new FrameLayout(mActivity);

			// The container stays invisible until showNativeAd makes it visible.
			mATNativeAdView.setVisibility(View.INVISIBLE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = dip2px(10);
			params.rightMargin = dip2px(10);
			// Puts the native ad in the lower half of the screen: a 1920 px tall screen gives a
			// top margin of 960 plus dip2px(10).
			params.topMargin = (mScreenPoint.y >> 1) + dip2px(10);
			mActivity.addContentView(mATNativeAdView, params);

			mCustomNativeADRender = new CustomNativeADRender(mATNativeAdView, mScreenPoint);

			mNeoNativeExpressAdListener = new NeoNativeExpressAdListener() {
				@Override
				public void onNativeExpressLoaded(String s) {

					mNativeLoaded = true;
					// A showAdvert(0) call made during the load is honoured here.
					if (mPlayingNative) {
						showNativeAd();
					}

				}

				@Override
				public void onLoadError(String s) {
					Log.e("BL-CSKZ", "Native onLoadError:" + s);
					// Clears anything left from an earlier ad so the hidden container is empty.
					mATNativeAdView.removeAllViews();
					mATNativeAdView.setVisibility(View.INVISIBLE);
					mNativeLoaded = false;
					if (mCustomNativeADRender != null) {
						mCustomNativeADRender.closeColorTimer();
					}
				}
			};
			mNeoShowNativeExpressListener = new NeoShowNativeExpressListener() {
				@Override
				public void onNativeExpressShow() {
					if (mCustomNativeADRender != null) {
						mCustomNativeADRender.startColorTimer();
					}
				}

				@Override
				public void onNativeExpressClick() {

				}

				@Override
				public void onNativeExpressClose() {
					// Clearing the loaded flag makes the next showAdvert(0) start a fresh load
					// instead of reshowing.
					mNativeLoaded = false;
					mATNativeAdView.setVisibility(View.INVISIBLE);
					if (mCustomNativeADRender != null) {
						mCustomNativeADRender.closeColorTimer();
					}


				}

				@Override
				public void onShowError(String s) {
					Log.e("BL-CSKZ", "Native onShowError:" + s);
					mNativeLoaded = false;
					mATNativeAdView.setVisibility(View.INVISIBLE);
					if (mCustomNativeADRender != null) {
						mCustomNativeADRender.closeColorTimer();
					}
				}
			};

			mPlayingNative = false;

			// Preloads the first native ad so an early show request can display at once.
			loadNativeAd();
		}
		//banner
		if(mNeedShowAdType/10%10 != 0){
			mATBannerView = new FrameLayout(mActivity);
			mATBannerView.setVisibility(View.INVISIBLE);
			// Fixed 80 dp strip pinned to the bottom, 5 dp above the edge.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(80));
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			params.bottomMargin = dip2px(5);
			mActivity.addContentView(mATBannerView, params);

			mNeoBannerAdListener = new NeoBannerAdListener() {
				@Override
				public void onBannerLoaded(View view) {
					// A hideAdvert(1) between request and load leaves mPlayingBanner false, so the
					// late banner is not attached.
					if(mPlayingBanner) {
						mATBannerView.setVisibility(View.VISIBLE);
						mATBannerView.removeAllViews();
						mATBannerView.addView(view);
					}
				}

				@Override
				public void onBannerShow() {

				}

				@Override
				public void onBannerClick() {

				}

				@Override
				public void onBannerClose(String s) {
					// The next banner needs another showAdvert(1), which starts a new load.
					mPlayingBanner = false;
					mATBannerView.setVisibility(View.INVISIBLE);
					mATBannerView.removeAllViews();
				}

				@Override
				public void onBannerError(String s) {
					Log.e("BL-CSKZ","onBannerError:"+s);
					mATBannerView.removeAllViews();

				}
			};
			mPlayingBanner = false;

		}
		//interstitial
		if(mNeedShowAdType/100%10 != 0 || mNeedShowAdType/10000%10 != 0){
			// The interstitial is set up if either the hundreds digit (type 2) or the
			// ten-thousands digit (type 4) is set. Both types share this one load.
			mNeoLoadInterstitialAdListener = new NeoLoadInterstitialAdListener(){

				@Override
				public void onInterstitialLoaded(String s) {
					mInterstitialLoaded = true;
					if(mPlayingInterstitial){
						// The earlier show request was waiting on this load.
						NeoAdSDK.showInterstitialAd(mActivity,mNeoShowInterstitialAdListener);
					}
				}

				@Override
				public void onInterstitialError(String s) {
					Log.e("BL-CSKZ","onInterstitialError:"+s);

				}
			};

			mNeoShowInterstitialAdListener = new NeoShowInterstitialAdListener() {
				@Override
				public void onInterstitialShow() {

				}

				@Override
				public void onInterstitialClick() {

				}

				@Override
				public void onInterstitialClose() {
					mPlayingInterstitial = false;
					// Starts the next load right after a close so a later show request can find an
					// ad ready.
					loadInterstitialAd();

				}

				@Override
				public void onAdShowError(String s) {
					Log.e("BL-CSKZ","Interstitial onAdShowError:"+s);
					// The failed ad is spent: cleared and replaced as after a close.
					mPlayingInterstitial = false;
					loadInterstitialAd();

				}
			};
			mPlayingInterstitial = false;
			loadInterstitialAd();
		}
		//reward video
		mNeoShowRewardVideoAdListener = new NeoShowRewardVideoAdListener(){

			@Override
			public void onRewardVideoShow() {
				// Tells Lua that playback has begun, tagged with the reward type given to
				// showAdvert.
				SDKCenter.callLuaFunction("SDKCenter_onStartPlayingVideoAd",mRewardType);

			}

			@Override
			public void onRewardVideoClick() {

			}

			@Override
			public void onVideoError(String s) {
				Log.e("BL-CSKZ","onVideoError:"+s);

			}

			@Override
			public void onVideoComplete() {

			}

			@Override
			public void onReward() {
				// If the close has already been reported as "NoReward", the reward is sent to Lua
				// now as its own call. Otherwise it is held until the close.
				if(mRewardOnClosed){
					Log.i("BL-CSKZ","onReward reward: "+mRewardType);
					SDKCenter.callLuaFunction("SDKCenter_onRewardVideoAd",mRewardType);
				}else{
					mRewardOnReward = true;
				}

			}

			@Override
			public void onRewardVideoClose() {
				// Only the first close after each showAdvert(3) is reported, because showAdvert
				// resets mRewardOnClosed.
				if(mRewardOnClosed) return;

				mPlayingRewardVideo = false;
				// Preloads the next video as soon as this one ends.
				loadRewardVideoAd();
				mRewardOnClosed = true;

				// Reward then close sends the reward type. A close with no reward sends
				// "NoReward", and a reward arriving afterwards sends the type in a second call.
				String reward = "NoReward";
				if(mRewardOnReward){
					reward = mRewardType;
				}
				Log.i("BL-CSKZ","onRewardVideoClose reward: "+reward);
				SDKCenter.callLuaFunction("SDKCenter_onRewardVideoAd",reward);

			}

		};
		mNeoLoadRewardVideoAdListener = new NeoLoadRewardVideoAdListener(){


			@Override
			public void onRewardVideoLoaded(String s) {
				Log.i("BL-CSKZ","onRewardVideoLoaded:"+s);
				mRewardVideoLoaded = true;
				// Plays a video the user asked for while it was still loading.
				if(mPlayingRewardVideo){
					NeoAdSDK.showRewardVideoAd(mActivity,mNeoShowRewardVideoAdListener);
				}
			}

			@Override
			public void onRewardVideoError(String s) {
				Log.e("BL-CSKZ","onRewardVideoError:"+s);
				// A video the user requested while it was loading won't play: Lua gets no reward.
				if(mPlayingRewardVideo){
					mPlayingRewardVideo = false;
					SDKCenter.callLuaFunction("SDKCenter_onRewardVideoAd","NoReward");
				}
			}
		};
		mPlayingRewardVideo = false;
		loadRewardVideoAd();


	}
	private void loadInterstitialAd()
	{

		// Cleared before loading, so a show request during the load waits for
		// onInterstitialLoaded.
		mInterstitialLoaded = false;

		NeoAdSlot interstitialAdSlot = new NeoAdSlot.Builder()
				.setSenseId(mPlacementId_interstitial_all).build();
		NeoAdSDK.loadInterstitialAd(mActivity,interstitialAdSlot,mNeoLoadInterstitialAdListener);

	}

	private void loadRewardVideoAd()
	{
		mRewardVideoLoaded = false;

		// The reward slot carries empty reward name and user id, amount 0 and orientation 1.
		NeoAdSlot adSlot = new NeoAdSlot.Builder()
			.setSenseId(mPlacementId_rewardvideo_all)
			.setRewardName("")
			.setRewardAmount(0)
			.setUserId("")
			.setOrientation(1)
			.build();
		NeoAdSDK.loadRewardVideoAd(mActivity,adSlot,mNeoLoadRewardVideoAdListener);
	}

	private void loadNativeAd()
	{
		// Marks the container as not ready and empties it before asking for a replacement ad.
		mNativeLoaded = false;
		mATNativeAdView.removeAllViews();
		// Width is the screen minus dip2px(40) and height is width/1.14. With 1080 px and
		// dip2px(40) = 120, that gives 960 and (int)(842.1) = 842.
		int expressWidth = mScreenPoint.x - dip2px(40);
		NeoAdSlot neoAdSlot = new NeoAdSlot.Builder()
				.setSenseId(mPlacementId_native_all)
				.setExpressViewWidth(expressWidth)
				.setExpressViewHeight((int) (expressWidth / 1.14f))
				.build();
		NeoAdSDK.loadNativeExpressAd(mActivity,neoAdSlot,mNeoNativeExpressAdListener);

		if (mCustomNativeADRender != null) {
			mCustomNativeADRender.setBorderStyle();
		}

	}

	private void showNativeAd()
	{

		// The native container exists only when the ones digit enabled native ads.
		if (null == mATNativeAdView)
		{
			return;
		}
		mATNativeAdView.setVisibility(View.VISIBLE);
		// Each show builds a new NativeADRender and attaches it to the shared container.
		NativeADRender nativeRender = new NativeADRender(mActivity);
		NeoAdSlot  neoAdSlot =  new NeoAdSlot.Builder()
				.setNativeView(mATNativeAdView)
				.setNativeRender(nativeRender)
				.build();
		NeoAdSDK.showNativeExpressAd(mActivity,neoAdSlot,mNeoShowNativeExpressListener);
	}

	void onDestroy() 
	{
	}
	/**
	 * Each show request first checks its enabling digit, then sets the playing flag, then shows a
	 * loaded ad or starts a load whose callback will show it. Reward video (type 3) has no digit
	 * check.
	 */
	void showAdvert(int type,String msg,int sp) //type 0 native, 1 banner, 2/4 interstitial, 3 reward video
	{
		if (type == 0) {
			// A disabled format returns before its playing flag is set.
			if(mNeedShowAdType%10 == 0) return;
			mPlayingNative = true;
			if (mNativeLoaded) {
				showNativeAd();
			} else {
				if (mATNativeAdView != null) {
					loadNativeAd();
				}
			}
		}else if(1 == type){
			if(mNeedShowAdType/10%10 == 0) return;
			mPlayingBanner = true;
			// Every banner request starts a new load; onBannerLoaded attaches the view.
			NeoAdSlot neoAdSlot = new NeoAdSlot.Builder().setSenseId(mPlacementId_banner_all).build();
			NeoAdSDK.loadBannerAd(mActivity,neoAdSlot,mNeoBannerAdListener);
		}else if((2 == type) || (4 == type)){
			// Types 2 and 4 share one interstitial but are enabled by separate digits.
			if(2 == type && mNeedShowAdType/100%10 == 0) return;
			if(4 == type && mNeedShowAdType/10000%10 == 0) return;
			mPlayingInterstitial = true;
			if(mInterstitialLoaded){
				NeoAdSDK.showInterstitialAd(mActivity,mNeoShowInterstitialAdListener);
			}else{
				loadInterstitialAd();
			}
		}else if(3 == type) {
			// Starts a fresh reward cycle: clears both callback-order flags and records msg, which
			// later goes back to Lua with the outcome.
			mRewardOnClosed = false;
			mRewardOnReward = false;
			mRewardType = msg;
			mPlayingRewardVideo = true;
			if (mRewardVideoLoaded) {
				NeoAdSDK.showRewardVideoAd(mActivity,mNeoShowRewardVideoAdListener);
				// Clearing the flag means a second request before the next load finishes takes the
				// load path instead of showing the same ad.
				mRewardVideoLoaded = false;
			} else {
				// A toast tells the user that playback will start once the video is ready. Because
				// mPlayingRewardVideo is set, the load callback then plays it.
				SDKCenter.showInToast("视频就绪后播放");
				loadRewardVideoAd();
			}
		}
	}

	/**
	 * Only native (0) and banner (1) can be hidden; other types are ignored.
	 */
	void hideAdvert(int type){
		if (type == 0) {
			mPlayingNative = false;
			if(mATNativeAdView != null){
				mATNativeAdView.setVisibility(View.INVISIBLE);
				if(mCustomNativeADRender != null){
					mCustomNativeADRender.closeColorTimer();
				}
				// Hiding also starts a new load, so the next show uses a fresh native ad.
				loadNativeAd();
			}
		}else if(1 == type){
			mPlayingBanner = false;
			if(mATBannerView != null){
				mATBannerView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Plays a feed ad from the separate ad SDK for the given reward type, using the SID and OAID
	 * held by SDKCenter.
	 */
	void showAxAdvert(String rwtype) {
		mRewardType = rwtype;
		AxAdNative axAdNative = AxAdSdk.getAdManager().createAdNative(mActivity);
		axAdNative.loadFeedAd(SDKCenter.mAxAdSID,SDKCenter.mOaid, new AxAdNative.FeedAdListener() {
			@Override
			public void onError(int i, String s) {
				Log.e("BL-CSKZ","showAxAdvert onerror: " + i+"   msg:" + s);
				// fall back to the regular reward video
				showAdvert(3,rwtype,0);
			}

			@Override
			public void onReward() {
				Log.i("BL-CSKZ","showAxAdvert onReward: " + mRewardType);
				// The "_AX" suffix lets Lua tell this reward apart from a reward-video reward of
				// the same type.
				SDKCenter.callLuaFunction("SDKCenter_onRewardVideoAd",mRewardType+"_AX");
			}
		});
	}

}
