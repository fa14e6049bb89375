/*
 * Acts as a static bridge between the Cocos Lua layer and Android services: WeChat and QQ login
 * and sharing, ads through ADHelper, Umeng analytics, device and package queries, installing or
 * launching other apps, and unpacking the expansion (OBB) file. init must run first with the
 * activity. Most methods read the shared static s_activity, and init creates mADHelper, mWXapi,
 * mTencent and mHandler. Results go back to Lua through callLuaFunction on the GL thread, and UI
 * work is posted to the UI thread. WeChat login is a chain of HTTP requests whose replies reach
 * MyHandler as codes 2, 3 or 4, each deciding the next request until the user info goes to Lua.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ax.sdk.openad.AxAdSdk;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.duoyou.ad.openapi.DyAdApi;
import com.neoad.core.NeoAdSDK;
import com.roc.mmgx.R;
import com.roc.mmgx.utils.NetworkUtil;
import com.roc.mmgx.utils.QRCodeUtil;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;




public class SDKCenter {
	/**
	 * Created in init; onDestroy, onResume and onPause skip it while it is still null.
	 */
	private static ADHelper mADHelper;
	static final String mNMADSDKAppKey = "YOUR_NMADSDK_APP_KEY";
	static final String mNMADSDKApp_ID = "YOUR_NMADSDK_APP_ID";
	private static final String mQQAppKey = "YOUR_QQ_APP_KEY";
	private static final String mQQApp_ID = "YOUR_QQ_APP_ID";
	public static final String mWXAPP_ID = "YOUR_WX_APP_ID";
	public static final String mWXSECRET = "YOUR_WX_SECRET";
	/**
	 * Created by registerToWeChat during init; the WeChat methods dereference it directly, so init
	 * has to have run first.
	 */
	public static IWXAPI mWXapi = null;
	/**
	 * WeChat credentials cached in memory. They are loaded from and saved to the blcskz_login_data
	 * preferences and used to build each WeChat API URL.
	 */
	private static String mWXOpenId = "";
	private static String mWXAccessToken = "";
	private static String mWXRefreshToken = "";
	private static Tencent mTencent = null;

	/**
	 * Only read, by getChannelID; nothing in this class changes it.
	 */
	private static int s_channelid = 1001;
	/**
	 * These three are only read by the getters further down; this class never assigns them, so
	 * they stay empty.
	 */
	private static String s_name = "";
	private static String s_loginToken = "";
	private static String s_uid = "";

	/**
	 * Reported to Lua by auth; init sets it to 0 and nothing here changes it afterwards.
	 */
	private static int s_initResult;

	private static String s_extrasParams = "";
	private static AppActivity s_activity;
	/**
	 * Guards init so it runs once per process, even if a different activity calls it later.
	 */
	private static boolean s_isInit = false;
	private static String mTAG = "BL-CSKZ";

	static Boolean mAdSdkInited = false;

	/**
	 * Created lazily by getMainHandler.
	 */
	private static Handler mMainHandler = null;

	// Returns the first charset in which the string survives an encode/decode round trip.
	private static String getcode(String str) {
		// Order matters because earlier entries win. Plain ASCII like "abc" survives GB2312 and
		// returns it first. An emoji fails GB2312 and ISO-8859-1, because they replace it with
		// '?', and first matches UTF-8.
		String[] encedType = new String[] {
				"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE",
				"Shift_JIS", "EUC-JP"
		};
		for (String temp : encedType) {
			try {
				if (str.equals(new String(str.getBytes(temp), temp))) {
					return temp;
				}
			}
			catch (Exception e) {
			}
		}
		return "";
	}

	/**
	 * Stores the activity, sets up the WeChat, QQ and DuoYou SDKs, records the first launch date,
	 * then creates ADHelper and starts ad setup one second later.
	 */
	static void init(AppActivity activity) {
		if( s_isInit ) {
			return;
		}
		s_isInit = true;
		s_activity = activity;
		s_initResult = 0;
		mHandler = new MyHandler();

		// mWXapi and mTencent must exist before any login or share call, since those methods use
		// them without their own setup.
		registerToWeChat();
		mTencent = Tencent.createInstance(mQQApp_ID, s_activity);
		DyAdApi.getDyAdApi().init(mDouYouAppId, mDouYouAppSecret);

		// Today's date as yyyy/MM/dd in the default locale, written only on the first launch.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		String today = simpleDateFormat.format(date);

		String firstStartTime = "";
		SharedPreferences pref = s_activity.getSharedPreferences("blcskz_start_data", Context.MODE_PRIVATE);
		if (pref != null) {
			firstStartTime = pref.getString("firstStartTime", "");
		}

		boolean firstStart = false;

		// A first launch is detected by a missing or empty firstStartTime. Writing today's date
		// makes every later launch see a non-empty value.
		if (firstStartTime == null || firstStartTime.isEmpty()) {
			firstStart = true;
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("firstStartTime", today);
				editor.apply();
			}
		}

		mADHelper = new ADHelper(s_activity);
		final boolean bFirstStart = firstStart;
		// new Handler() binds to the calling thread's looper, so init needs a looper thread such
		// as the UI thread. On the first launch only initADObject runs after the delay. On later
		// launches the splash placement is set up first.
		new Handler().postDelayed(
		new Runnable() {
			@Override
			public void run() {
				if (!bFirstStart) {
					mADHelper.initSplashAdPlacement();
				}
				mADHelper.initADObject();
			}
		}, 1000);
	}

	/**
	 * Registers the app id with the WeChat SDK, and registers it again each time the activity
	 * receives WeChat's refresh broadcast.
	 */
	private static void registerToWeChat() {
		mWXapi = WXAPIFactory.createWXAPI(s_activity, mWXAPP_ID, false);
		mWXapi.registerApp(mWXAPP_ID);

		IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mWXapi.registerApp(mWXAPP_ID);
			}
		};
		s_activity.registerReceiver(receiver, filter);
	}

	/**
	 * With both a stored openId and access token, it sends an auth check whose reply reaches
	 * MyHandler as code 2. Otherwise it opens WeChat's authorization. Without the WeChat app it
	 * only shows a toast.
	 */
	public static void loginByWeChat() {
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("\u672a\u5b89\u88c5\u5fae\u4fe1");
			return;
		}

		// Reloads the credentials from preferences each time, so values cleared by clearLoginData
		// are also cleared in memory here.
		SharedPreferences pref = s_activity.getSharedPreferences("blcskz_login_data", Context.MODE_PRIVATE);
		if (pref != null) {
			mWXOpenId = pref.getString("openId", "");
			mWXAccessToken = pref.getString("accessToken", "");
			mWXRefreshToken = pref.getString("refreshToken", "");
		}
		if (!mWXOpenId.isEmpty() && !mWXAccessToken.isEmpty()) {
			String authApi = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
			NetworkUtil.sendWxAPI(mHandler, authApi, 2);
		}
		else {
			// No reply from this branch reaches MyHandler; the authorization result comes back
			// through the WeChat SDK's own callback.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_login";
			mWXapi.sendReq(req);
		}
	}

	/**
	 * Removes every key in the login preferences, so the next loginByWeChat reads empty values and
	 * starts a fresh authorization.
	 */
	private static void clearLoginData() {
		SharedPreferences pref = s_activity.getSharedPreferences("blcskz_login_data", Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.apply();
		}
	}

	/**
	 * Saves the tokens in memory and, when an activity exists, in preferences, then requests user
	 * info. The reply reaches MyHandler as code 4, which sends the profile to Lua. mHandler must
	 * already exist, so init must have run.
	 */
	public static void setWXAuthData(String openId, String accessToken, String refreshToken) {
		mWXOpenId = openId;
		mWXAccessToken = accessToken;
		mWXRefreshToken = refreshToken;
		if (s_activity != null) {
			SharedPreferences pref = s_activity.getSharedPreferences("blcskz_login_data", Context.MODE_PRIVATE);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("openId", mWXOpenId);
				editor.putString("accessToken", mWXAccessToken);
				editor.putString("refreshToken", mWXRefreshToken);
				editor.apply();
			}
		}

		String infoApi = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", mWXAccessToken, mWXOpenId);
		NetworkUtil.sendWxAPI(mHandler, infoApi, 4);
	}

	/**
	 * Shares a web page link given in com. friendsCircle 1 posts to the timeline with the title
	 * "content-title", and any other value sends to a chat with the plain title. For example,
	 * title "A", content "B" and friendsCircle 1 give the title "B-A".
	 */
	public static void shareToWeChat(String title, String com, String content, int friendsCircle) {
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("\u672a\u5b89\u88c5\u5fae\u4fe1");
			return;
		}

		WXWebpageObject object = new WXWebpageObject();
		object.webpageUrl = com;

		WXMediaMessage msg = new WXMediaMessage(object);
		msg.title = (1 == friendsCircle) ? (content + "-" + title) : title;
		msg.description = content;
		// The thumbnail is the app icon compressed to PNG, and the decoded icon is recycled after
		// compression.
		msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(s_activity.getResources(), R.drawable.icon), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (1 == friendsCircle) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXapi.sendReq(req);
	}

	public static void sharePictureToWeChat(String title, String picturePath, int friendsCircle) {
		if (!mWXapi.isWXAppInstalled()) {
			showInToast("\u672a\u5b89\u88c5\u5fae\u4fe1");
			return;
		}

		// A missing or undecodable file gives null, which is logged, and nothing is sent.
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		if (bitmap == null) {
			Log.d(mTAG, "sharePictureToWeChat not found:" + picturePath);
			return;
		}
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// createScaledBitmap reads the original bitmap, so it has to run before the recycle below.
		// The thumbnail itself is recycled inside bmpToByteArray.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		bitmap.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = (1 == friendsCircle) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXapi.sendReq(req);
	}

	/**
	 * Compresses to PNG and returns the bytes. PNG is lossless, so Bitmap.compress ignores the
	 * quality value 20. With needRecycle set, bmp is freed, and the caller must not use it
	 * afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 20, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Any non-zero needLogo passes the app icon to QRCodeUtil, and 0 passes null. The returned
	 * flag is whatever createQRImage reports.
	 */
	public static boolean createQRCodeImage(String text, int width, int height, int needLogo, String file) {
		Bitmap mBitmap = null;
		if (0 != needLogo) {
			mBitmap = BitmapFactory.decodeResource(s_activity.getResources(), R.drawable.icon);
		}
		return QRCodeUtil.createQRImage(text, width, height, mBitmap, file);
	}

	public static void mobilePhoneShaking(int milliseconds) {
		if (null == s_activity) return;
		Vibrator vibrator = (Vibrator) s_activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A value of 0 stands for the default of 500 ms, and other values are passed through
		// unchanged.
		vibrator.vibrate(0 == milliseconds ? 500 : milliseconds);
	}


	/**
	 * Builds a link share with req_type 1. share 1 maps to cflag 1 and any other value to 2.
	 * picture is supplied as both the remote and the local image URL.
	 */
	public static void shareToQQ(String title, String com, String content, String picture, int share) {
		Bundle params = new Bundle();
		int cflag = (1 == share) ? 1 : 2;
		params.putString("title", title);
		params.putString("targetUrl", com);
		params.putString("summary", content);
		params.putString("imageUrl", picture);
		params.putString("imageLocalUrl", picture);
		params.putString("appName", "\u75af\u72c2\u6536\u79df\u5a46");

		params.putInt("req_type", 1);
		params.putInt("cflag", cflag);

		doShareToQQ(params);
	}

	/**
	 * Builds an image-only share with req_type 5. The bitmap is re-encoded to PNG and written as
	 * shareToQQPicture.png, replacing the previous share image.
	 */
	public static void sharePictureToQQ(String picturePath, int share) {
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		if (bitmap == null) {
			Log.d(mTAG, "sharePictureToQQ not found:" + picturePath);
			return;
		}

		try {
			// If writing fails, picturePath keeps the caller's original path, and that path is
			// shared instead. The bitmap has already been recycled either way.
			picturePath = saveToSDCard(bmpToByteArray(bitmap, true), "shareToQQPicture.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bundle params = new Bundle();
		int cflag = (1 == share) ? 1 : 2;
		params.putString("imageLocalUrl", picturePath);
		params.putString("appName", "\u75af\u72c2\u6536\u79df\u5a46");

		params.putInt("req_type", 5);
		params.putInt("cflag", cflag);

		doShareToQQ(params);
	}

	/**
	 * Writes the bytes under the app's external files directory in share_image/, creating that
	 * single folder level if needed. Returns the full path built from the same string, ending in
	 * share_image/<imgName>.
	 */
	private static String saveToSDCard(byte[] bitmap, String imgName) throws IOException {
		String path = s_activity.getExternalFilesDir(null) + "/share_image/";
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File file = new File(fileDir, imgName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bitmap);
		} finally {
			out.close();
		}
		path = path + imgName;
		return path;
	}

	/**
	 * Passed to every QQ share. Its callbacks are empty, so share outcomes are never reported to
	 * Lua.
	 */
	private static IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
		}
		@Override
		public void onError(UiError e) {
		}
	};

	/**
	 * Posts to the main looper so the Tencent share runs on the UI thread whatever thread the
	 * caller is on. A null mTencent, meaning init has not run, drops the share silently.
	 */
	private static void doShareToQQ(final Bundle params) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(s_activity, params, qqShareListener);
				}
			}
		});
	}

	/**
	 * Creates one main-looper Handler on first use. The second null check inside the lock stops
	 * two racing threads from each creating one.
	 */
	private static Handler getMainHandler() {
		if (mMainHandler == null) {
			synchronized (mMainHandlerLock) {
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mMainHandler;
	}

	/**
	 * Static initialization finishes before any static method can run, so the lock exists before
	 * getMainHandler uses it even though it is declared later.
	 */
	private static final Object mMainHandlerLock = new Object();

	/**
	 * Opens a chat with the given QQ number through the mqqwpa URI scheme. When no app handles the
	 * scheme, startActivity throws ActivityNotFoundException, which is caught and answered with a
	 * toast.
	 */
	public static void openQQToChat(String qq) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		try {
			s_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
			showInToast("\u8bf7\u68c0\u67e5\u662f\u5426\u5b89\u88c5QQ");
		}
	}

	/**
	 * attype 100 goes to the AX ad only after initAxAdSDK has set mInitAxAd. Before that, and for
	 * every other attype, the call goes to showAdvert with ajax. Both paths run on the UI thread.
	 */
	public static void playAdvertContent(final int attype, final String rwtype, final int ajax) {
		if (null == s_activity) return;
		if (100 == attype && mInitAxAd) {
			s_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mADHelper.showAxAdvert(rwtype);
				}
			});
		} else {
			s_activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					mADHelper.showAdvert(attype, rwtype, ajax);
				}
			});
		}
	}
	/**
	 * Behaves like the three-argument form with ajax fixed at 0.
	 */
	public static void playAdvertContent(final int attype, final String rwtype) {
		if (null == s_activity) return;
		if (100 == attype && mInitAxAd) {
			s_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mADHelper.showAxAdvert(rwtype);
				}
			});
		} else {
			s_activity.runOnUiThread(
			new Runnable() {
				@Override
				public void run() {
					mADHelper.showAdvert(attype, rwtype, 0);
				}
			});
		}
	}
	public static void closeAdvertContent(final int attype) {
		if (null == s_activity) return;
		s_activity.runOnUiThread(
		new Runnable() {
			@Override
			public void run() {
				mADHelper.hideAdvert(attype);
			}
		});
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest value for positive input. For example, 10
	 * dp at density 2.75 is 27.5 + 0.5 = 28.0, which gives 28.
	 */
	static int dip2px(float dpValue) {
		final float scale = s_activity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	static int px2dip(float pxValue) {
		final float scale = s_activity.getResources().getDisplayMetrics().density;
		// For example, 31 px at density 2 is 15.5 + 0.5 = 16.0, which gives 16 dp.
		return (int) (pxValue / scale + 0.5f);
	}


	static final String mUMengAppKey = "YOUR_UMENG_APP_KEY";
	static final String mUMengChannel = "UMENG_MMGX_NEO";
	static final String mUMengPush_Secret = "";

	/**
	 * attype 1 marks a page start, and any other value marks a page end.
	 */
	public static void statUMengPageView(String pageName, int attype) {
		if (1==attype) {
			MobclickAgent.onPageStart(pageName);
		} else {
			MobclickAgent.onPageEnd(pageName);
		}
	}

	/**
	 * Copies every top-level key of the JSON into the map as parsed values, so {"level":3} sends
	 * key level with Integer 3 and nested objects stay JSONObject. Invalid JSON is logged and no
	 * event is sent.
	 */
	public static void statUMengEvent(String eventId, String jsonTagValues) {
		try {
			JSONObject jsonTags = new JSONObject(jsonTagValues);
			Map<String,Object> map = new HashMap<String, Object>();
			Iterator<String> iterator = jsonTags.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, jsonTags.get(key));
			}
			MobclickAgent.onEventObject(s_activity, eventId, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled asynchronously by the identifier callback in getOaid and empty until that callback
	 * fires.
	 */
	static String mOaid = "";
	/**
	 * Only attype 10 does anything, opening DyAdApi's ad list with osName; other values are
	 * ignored.
	 */
	public static void statTrackingIORegister(int attype, String osName) {
		int toutiao = 10;

		if (attype == toutiao) {
			DyAdApi.getDyAdApi().jumpAdList(s_activity, osName, 0);
		}
	}



	/**
	 * Returns 1 when the package manager finds the package, and 0 when it throws
	 * NameNotFoundException.
	 */
	public static int appIsInstalled(String packageName) {
		PackageManager pm = s_activity.getPackageManager();

		PackageInfo packInfo = null;
		int nFlag = 0;
		try {
			packInfo = pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			if (null != packInfo) {
				nFlag = 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return nFlag;
	}
	public static void startOtherApp(String packageName){
		if (null == s_activity) return;
		PackageManager packageManager = s_activity.getPackageManager();
		// Returns null for a package that is not installed or has no launcher activity, in which
		// case nothing is started.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if(intent!=null){
			s_activity.startActivity(intent);
		}
	}

	/**
	 * Opens the system installer for an APK. On Android 7 and later a file Uri would raise
	 * FileUriExposedException, so the file goes through FileProvider with the authority
	 * <package>.provider, which must match a declared provider, plus a read grant. Older versions
	 * copy the APK to external storage and use a file Uri.
	 */
	public static void installOtherApp(String filePath, String packageName) {
		Intent intentInstall;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File file = new File(filePath);
			if (!file.exists()) {
				Log.d(mTAG, filePath + " ApkFile not found!");
				return;
			}
			intentInstall = new Intent(Intent.ACTION_VIEW);
			intentInstall.addCategory(Intent.CATEGORY_DEFAULT);
			intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(s_activity.getApplicationContext(),
					s_activity.getPackageName() + ".provider", file);
			intentInstall.setDataAndType(contentUri,
					"application/vnd.android.package-archive");
		} else {

			// mkdir creates only this last level, whose parent is the external storage root.
			String filePathFix = Environment.getExternalStorageDirectory() + "/" + s_activity.getPackageName() + "/";
			File packageAppFile = new File(filePathFix);
			if (!packageAppFile.exists()) {
				packageAppFile.mkdir();
			}
			// Uses a fixed name, so each install overwrites the previous copy.
			String fullPath = Environment.getExternalStorageDirectory() + "/" + s_activity.getPackageName() + "/" + "recommendapp" + ".apk";
			if (!copyFile(filePath, fullPath)) {
				Log.d(mTAG, "copyFile Error!");
				return;
			}
			File file = new File(fullPath);
			if (!file.exists()) {
				Log.d(mTAG, filePath + " ApkFile not found!");
				return;
			}
			intentInstall = new Intent(Intent.ACTION_VIEW);
			intentInstall.addCategory(Intent.CATEGORY_DEFAULT);
			intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentInstall.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		PackageManager packageManager = s_activity.getPackageManager();
		// The installer is started only when some activity can handle the intent, which avoids
		// ActivityNotFoundException.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intentInstall, 0);
		if (resolveInfo.size() > 0) {
			s_activity.startActivity(intentInstall);
		}
	}

	/**
	 * Returns false when the source is missing, not a regular file, unreadable, or when any copy
	 * step throws. Data is copied in 1 KB chunks. The finally block closes the streams again,
	 * which has no effect on streams already closed, and a failure there turns the result into
	 * false.
	 */
	private static boolean copyFile(String oldPath, String newPath) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (!oldfile.exists()) {
				Log.e(mTAG, "copyFile:  oldFile not exist.");
				return false;
			} else if (!oldfile.isFile()) {
				Log.e(mTAG, "copyFile:  oldFile not file.");
				return false;
			} else if (!oldfile.canRead()) {
				Log.e(mTAG, "copyFile:  oldFile cannot read.");
				return false;
			}
			inStream = new FileInputStream(oldPath);
			fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.flush();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (fs != null)
					fs.close();
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0 before init; otherwise it returns whatever AppActivity reports.
	 */
	public static int getNotchHeight() {
		int nNch = 0;
		if (null != s_activity) {
			nNch = s_activity.getNotchHeight();
		}
		return nNch;
	}

	/**
	 * Returns "<package>_<versionCode>", for example pkg_42. API 28 and later use
	 * getLongVersionCode, which also carries the major version. A failed lookup leaves the code at
	 * 0. The result is empty before init.
	 */
	public static String getPackageNameAndCode(){
		String verCode = "";
		if (null != s_activity) {
			String pkgName = s_activity.getPackageName();
			long verCodel = 0;
			try  {
				PackageManager pm = s_activity.getApplicationContext().getPackageManager();
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					verCodel = pi.getLongVersionCode();
				} else {
					verCodel = pi.versionCode;
				}
			} catch (PackageManager.NameNotFoundException esNF) {
				Log.e(mTAG, esNF.getMessage());
			}

			verCode = pkgName + "_" + verCodel;
		}

		return verCode;
	}

	public static void copyToClipboard(final String text) {
		if (null != s_activity) {
			s_activity.copyToClipboard(text);
		}
	}



	public static void showLetoRecommendFloat(int count, int size) {

	}



	static void showSplash() {
	}

	static void showLoginUI() {
	}

	/**
	 * Sends the init result to Lua as a decimal string through SDKCenter_onInitEnd, which is "0"
	 * after init. Before init it shows a toast instead.
	 */
	static void auth() {
		if( s_isInit ) {
			String codestr = "" + s_initResult;
			callLuaFunction("SDKCenter_onInitEnd", codestr);
		}
		else {
			showInToast("SDK\u8fd8\u672a\u521d\u59cb\u5316");
		}
	}

	static void showPersonCenter() {

	}

	/**
	 * Returns the id cached in preferences. On the first call it derives a name-based (MD5,
	 * version 3) UUID from ANDROID_ID. When ANDROID_ID equals the listed value, it hashes the
	 * telephony device id instead, or uses a random UUID if that is null. The result is saved so
	 * later calls return the same string.
	 */
	static String getDeviceCode() {
		SharedPreferences prefs = s_activity.getApplicationContext().getSharedPreferences("gank_device_id.xml", Context.MODE_PRIVATE);
		String key = "gank_device_id";
		String device_id = prefs.getString(key, null);
		if (device_id == null) {
			device_id = Settings.Secure.getString(s_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID uuid = null;
			if (!"9774d56d682e549c".equals(device_id)) {
				try {
					uuid = UUID.nameUUIDFromBytes(device_id.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				device_id = uuid.toString();
			} else {
				TelephonyManager telephonyManager = (TelephonyManager) s_activity.getSystemService(Context.TELEPHONY_SERVICE);
				// Without READ_PHONE_STATE on Android 6 and later, the method returns empty and
				// saves nothing, so the next call tries the derivation again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && s_activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return "";
				}

				device_id = telephonyManager.getDeviceId();
				if (device_id != null) {
					try {
						uuid = UUID.nameUUIDFromBytes(device_id.getBytes("utf-8"));
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				} else {
					uuid = UUID.randomUUID();
				}

				device_id = uuid.toString();
			}

			prefs.edit().putString(key, device_id).apply();
		}

		return device_id;
	}

	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) s_activity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// The connection info is captured before the toggle below, so the toggle has no effect on
		// the returned value.
		WifiInfo wifiInfo = null == wifiManager ? null : wifiManager.getConnectionInfo();
		// Toggles wifi on and off again when it is disabled
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.setWifiEnabled(false);
		}
		return wifiInfo == null ? null : wifiInfo.getMacAddress();
	}

	/**
	 * Finds the wlan0 interface and formats its hardware address as uppercase hex pairs. Returns
	 * empty when wlan0 has no hardware address, and the fixed fallback string when there is no
	 * wlan0 or enumeration throws.
	 */
	static String getMacAddress2() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// %02X formats each byte as two unsigned hex digits, so 0x0A and 0xFF give
					// "0A:FF:". The trailing colon is removed below.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	static int getChannelID() {
		return s_channelid;
	}
	static void logout() {

	}

	static boolean getChannelisShowExitDialog() {
		return true;
	}

	public static String getCashAppId() {
		return mWXAPP_ID;
	}

	public static int getNeedShowAdType() {
		return 11001;
	}

	static String getUserName() { return s_name; }
	static String getLoginToken() { return s_loginToken; }
	static String getUId() { return s_uid; }

	static void payForProduct(String orderNo, String productId, String productName, String productDesc, String productPrice,
							String roleId, String roleName, String serverId, String serverName,
							String groupName, int quantity, float price, String callbackInfo, String extrasParams,
										String userid, String userName, String md5) {
		s_extrasParams = extrasParams;
		float realPrice = 0;
		boolean test = TextUtils.isEmpty(callbackInfo);
		realPrice = price;

		String callbackurl = "";

		int ipriceTmp = (int)realPrice;

		if( test ) {
			callbackurl = "";
		}
		else {
			callbackurl = callbackInfo;
		}

	}

	static void setUserInfo(String userid, String userName, String serverId, String serverName,
											String roleId, String roleName, String roleLevel, String vipLevel,
											String balance, String createTime, String label, String partyName, String partyRole,
											String partyLevel, String careerName, String careerRole, String careerLevel, boolean creatingRole, String SDKUserID, String SDKUserName, String SDKNickname, String ext5, String ext6) {
	}
	static void exit() {
	}
	/**
	 * Returns 1 only when the active network is wifi. No network at all, or any other type, gives
	 * 0.
	 */
	static int getNetType() {
		ConnectivityManager manager = (ConnectivityManager) s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info==null){
			return 0;
		}
		if(info.getType() == ConnectivityManager.TYPE_WIFI){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * Returns the language code, except that Chinese maps to cn for country CN and to tw for any
	 * other or empty country. For example, zh_HK gives tw and en_US gives en.
	 */
	public static String getLocalLanguage() {
		String stCountry =  Locale.getDefault().getCountry();
		String stLanguage = Locale.getDefault().getLanguage();

		String langCode = stLanguage;
		if(stLanguage.compareTo("zh") == 0)
		{
			if(stCountry.compareTo("CN") != 0)
			{
				langCode = "tw";
			}
			else {
				langCode = "cn";
			}
		}

		return langCode;
	}

	static int getSDKType() {
		return 2;
	}

	/**
	 * The Lua state is driven by the GL thread, so the call is posted there. The call is dropped
	 * without an activity, and bridge exceptions are logged, not rethrown.
	 */
	public static void callLuaFunction(final String strFunc, final String strData) {
		if (null != s_activity) {
			s_activity.runOnGLThread(
			new Runnable() {
				@Override public void run() {
					try {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(strFunc, strData);
					} catch(Exception e) {
						Log.e(mTAG,"callLuaGlobalFunctionWithString ERROR:" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A toast has to be created on the UI thread, so the call is posted there. With no activity
	 * nothing is shown.
	 */
	static void showInToast(final String strTip) {
		if( null != s_activity ) {
			s_activity.runOnUiThread(
			new Runnable() {
				@Override public void run() {
					Toast.makeText(s_activity, strTip, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static String mInstallParams = null;
	/**
	 * Asks ShareInstall for the install parameters and stores them when the listener fires.
	 * MyHandler calls this after user info reaches Lua.
	 */
	private static void getInstallParams() {
		ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
			@Override
			public void onGetInstallFinish(String s) {
				Log.d(mTAG, "ShareInstall info = " + s);
				mInstallParams = s;
			}
		});
	}
	public static String getInstalledParams() {
		// Returns empty until the ShareInstall listener has delivered a non-empty value.
		return (mInstallParams != null && !mInstallParams.isEmpty()) ? mInstallParams : "";
	}

	/**
	 * Builds <external storage>/Android/obb/<pkg>/main.<versionCode>.<pkg>.obb, so package p at
	 * version 7 gives main.7.p.obb. Returns null only when the package lookup fails.
	 */
	public static String getObbFilePath(Context context) {
		try {
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/obb/" + context.getPackageName()
					+ File.separator + "main." + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
					+ "." + context.getPackageName() + ".obb";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Result code sent to Lua: "0" success, "1" no OBB path, "2" file missing, "3" unzip threw
	 * IOException.
	 */
	private static String mObbCode;
	/**
	 * Unzips on a background thread and reports the result on the GL thread. The early failures,
	 * codes 1 and 2, are reported right away through the block at the end.
	 */
	public static void unZipObb(final String unZipPath) {
		mObbCode = "0";
		String zipFilePath = getObbFilePath(s_activity);
		if (zipFilePath == null) {
			mObbCode = "1";
		}
		else {
			final File sourceFile = new File(zipFilePath);
			if (!sourceFile.exists()) {
				mObbCode = "2";
			}
			else {
				final File outputFolder = new File(unZipPath);
				if (!outputFolder.exists()) {
					outputFolder.mkdirs();
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							unZip(sourceFile, outputFolder.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
							mObbCode = "3";
						}
						s_activity.runOnGLThread(
								new Runnable() {
									@Override public void run() {
										// Runs after the worker's unZip has finished or failed, so
										// it reads the final code.
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", mObbCode);
									}
								});
					}
				}).start();

				// Returning here keeps the block below from sending a second, premature result.
				return;
			}
		}

		// Copied into a final local so the anonymous Runnable can capture it.
		final String retCode = mObbCode;
		s_activity.runOnGLThread(
				new Runnable() {
					@Override public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", retCode);
					}
				});
	}

	private static void unZip(File sourceFile, String outputFolder) throws IOException {

		createDirectoryIfNeeded(outputFolder);
		// The trailing separator makes the prefix check exact: with root /out/, a path in /out2/x
		// does not pass as being inside /out.
		String outputRoot = new File(outputFolder).getCanonicalPath() + File.separator;

		InputStream is = null;
		ZipInputStream zis = null;
		String dirName = null;
		try {
			is = new FileInputStream(sourceFile);
			zis = new ZipInputStream(is);
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {

				String filename = entry.getName();
				if (entry.isDirectory()) {
					// Drops the trailing '/' of the directory entry name before creating the
					// folder.
					dirName = filename.substring(0,
							filename.length() - 1);
					new File(outputFolder + File.separator + dirName)
							.mkdirs();
					continue;
				}

				File outFile = new File(outputFolder + File.separator + filename);
				// Skip entries whose path points outside the output folder
				if (!outFile.getCanonicalPath().startsWith(outputRoot)) {
					continue;
				}
				// Parents are created per file, since an archive may list files without separate
				// directory entries.
				createDirectoryIfNeeded(outFile.getParent());
				outFile.createNewFile();


				OutputStream outputStream = new FileOutputStream(outFile);

				try {
					byte[] buffer = new byte[1024];
					int length;
					// zis.read returns -1 at the end of the current entry, not of the whole
					// archive, so each file gets only its own bytes.
					while ((length = zis.read(buffer)) != -1)  {
						outputStream.write(buffer, 0, length);
						outputStream.flush();
					}
				} finally {
					outputStream.close();
				}
			}
		}
		finally {
			if (zis != null) {
				zis.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Creates the directory and any missing parents. It returns the path unchanged whether or not
	 * mkdirs succeeds.
	 */
	public static String createDirectoryIfNeeded(String directoryPath)
	{
		File directory = new File(directoryPath);
		if (!directory.exists() || !directory.isDirectory())
		{
			directory.mkdirs();
		}

		return directoryPath;
	}

	public static void onDestroy() {
		if (mADHelper != null) {
			mADHelper.onDestroy();
		}
		// Called even when mADHelper is null and passes s_activity as it stands.
		NeoAdSDK.destory(s_activity);
	}

	public static void onResume() {
		if (mADHelper != null) {
			mADHelper.onResume();
		}
	}

	public static void onPause() {
		if (mADHelper != null) {
			mADHelper.onPause();
		}
	}

	/**
	 * Handles WeChat HTTP replies that NetworkUtil.sendWxAPI posts with the body under the result
	 * key. Code 2 is the token check, 3 the token refresh and 4 the user info. Created in init
	 * with the no-argument constructor, so it runs on init's looper.
	 */
	private static class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			int command = msg.what;

			Bundle data = msg.getData();
			switch (command)
			{
				case 2:
					try {
						JSONObject jsonObj = new JSONObject(data.getString("result"));
						int auth = jsonObj.getInt("errcode");
						// errcode 0 means the stored token is still valid, so user info is fetched
						// and its reply arrives as code 4. Otherwise a refresh with the stored
						// refresh token is requested and its reply arrives as code 3.
						if (auth == 0) {
							String userInfoAPI = String.format(
									"https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
									mWXAccessToken, mWXOpenId);
							NetworkUtil.sendWxAPI(mHandler, userInfoAPI, 4);
						} else {
							String refreshAPI = String.format(
									"https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", mWXAPP_ID, mWXRefreshToken);
							NetworkUtil.sendWxAPI(mHandler, refreshAPI, 3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						JSONObject jsonObj = new JSONObject(data.getString("result"));
						// A positive errcode means the refresh failed. The stored credentials are
						// cleared and Lua gets "0", so the next login starts a fresh
						// authorization. Otherwise the new tokens are kept in memory only, not in
						// preferences, and user info is requested.
						if (jsonObj.has("errcode") && jsonObj.getInt("errcode") > 0) {
							clearLoginData();
							callLuaFunction("SDKCenter_onWXLoginResult", "0");
						} else {
							mWXOpenId = jsonObj.getString("openid");
							mWXAccessToken = jsonObj.getString("access_token");
							mWXRefreshToken = jsonObj.getString("refresh_token");
							String userInfoAPI = String.format(
									"https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
									mWXAccessToken, mWXOpenId);
							NetworkUtil.sendWxAPI(mHandler, userInfoAPI, 4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						JSONObject jsonObj = new JSONObject(data.getString("result"));
						String nickName = jsonObj.getString("nickname");
						// The nickname bytes are taken in the charset getcode picks and read back
						// as UTF-8. openid and access_token are then added before the whole JSON
						// goes to Lua.
						String code = getcode(nickName);

						String newNickName = new String(nickName.getBytes(code),"utf-8");
						jsonObj.put("nickname", newNickName);

						jsonObj.put("openid", mWXOpenId);
						jsonObj.put("access_token", mWXAccessToken);

						callLuaFunction("SDKCenter_onWXLoginResult", jsonObj.toString());
						getInstallParams();
					}
					catch (JSONException e) {

						e.printStackTrace();
					}
					catch ( UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
			}
		}
	}

	private static MyHandler mHandler;

	static String mAxAdAppID = "YOUR_AXAD_APP_ID";
	static String mAxAdSID = "YOUR_AXAD_SID";
	/**
	 * Set by initAxAdSDK and checked by playAdvertContent for attype 100.
	 */
	private static boolean mInitAxAd = false;

	private static String mDouYouAppId = "YOUR_DUOYOU_APP_ID";
	private static String mDouYouAppSecret = "YOUR_DUOYOU_APP_SECRET";


	/**
	 * Marks AX ads ready right after AxAdSdk.init, which enables attype 100, then starts the OAID
	 * lookup.
	 */
	static void initAxAdSDK(Context context) {
		Log.i(mTAG, "initAxAdSDK");
		AxAdSdk.init(context,mAxAdAppID);
		mInitAxAd = true;
		getOaid(context);
	}

	/**
	 * The OAID arrives asynchronously in OnSupport, where it is stored in mOaid and passed to
	 * DyAdApi. A null supplier leaves mOaid unchanged. Exceptions from the identifier library
	 * setup are logged and ignored.
	 */
	static void getOaid(Context context) {
		try {
			JLibrary.InitEntry(context);

			MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
				@Override
				public void OnSupport(boolean isSupport, IdSupplier supplier) {
					if (supplier == null) return;

					boolean isSupported = supplier.isSupported();
					mOaid = supplier.getOAID();
					Log.i(mTAG, "getOAID support=" + isSupported + " oaid=" + mOaid);
					// Uses s_activity, so the callback depends on init having stored the activity.
					DyAdApi.getDyAdApi().setOAID(s_activity.getApplicationContext(), mOaid);
				}
			});

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
