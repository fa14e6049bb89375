/*
 * Receives WeChat's replies through the shared `SDKCenter.mWXapi`: in `onCreate` for a fresh
 * launch, and in `onNewIntent` when the activity is reused. `onResp` starts the code-for-token GET
 * off the main thread, and the static handler parses the reply on the main looper. The activity
 * finishes right after handling each request or response, so the token result arrives after it is
 * gone.
 */
package com.roc.mmgx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.roc.mmgx.utils.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.SDKCenter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers through this activity. A granted login's code is exchanged for the access token,
 * which goes to SDKCenter.setWXAuthData; a denied or cancelled login gives Lua "0".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * The message's what value; `handleMessage` does not read it.
	 */
	private static final int ACCESS_TOKEN = 1;

	/**
	 * Because it is static and bound to the main looper, it still gets the reply after `finish()`
	 * and makes the SDKCenter calls on the main thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObj = new JSONObject(msg.getData().getString("result"));
				// If openid, access_token or refresh_token is missing, `getString` throws
				// `JSONException`, and Lua gets "0" instead of auth data.
				SDKCenter.setWXAuthData(jsonObj.getString("openid"), jsonObj.getString("access_token"),
						jsonObj.getString("refresh_token"));
			} catch (JSONException e) {
				Log.e("BL-CSKZ", "WeChat access token: " + e.getMessage());
				SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", "0");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKCenter.mWXapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// `setIntent` keeps `getIntent` pointing at the newest launch.
		setIntent(intent);
		SDKCenter.mWXapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not acted on; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				String tokenApi = String.format(
						"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
						SDKCenter.mWXAPP_ID, SDKCenter.mWXSECRET, ((SendAuth.Resp) resp).code);
				NetworkUtil.sendWxAPI(mHandler, tokenApi, ACCESS_TOKEN);
			} else {
				SDKCenter.callLuaFunction("SDKCenter_onWXLoginResult", "0");
			}
		}
		// Runs for every response type; those that are not `SendAuth.Resp` are otherwise ignored.
		finish();
	}
}
