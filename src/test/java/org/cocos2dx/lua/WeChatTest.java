/*
 * Tests WeChat login and sharing end to end: SDKCenter sends its requests as intents to a fake
 * installed WeChat package, and answers come back through WXEntryActivity built from a real
 * OpenSDK response bundle. Token and user-info requests to api.weixin.qq.com are redirected to a
 * local WXApiServer. Each login result reaches Lua as SDKCenter_onWXLoginResult, whose recorded
 * values the tests wait on, and saved tokens live in the blcskz_login_data preferences.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.roc.mmgx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import standin.WXApiServer;

public class WeChatTest extends GameTest {
    /**
     * The Lua function that receives each login result: user JSON on success, "0" on any failure.
     */
    private static final String LOGIN = "SDKCenter_onWXLoginResult";
    private WXApiServer server;

    static {
        // https://api.weixin.qq.com is routed to the stand-in; the URL factory can be set once a JVM
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // Only https is taken over; other schemes get null and keep the JDK's own
                // handlers, so the http URL built below opens normally, and any other https host
                // fails at once.
                if (!"api.weixin.qq.com".equals(u.getHost())) {
                    throw new IOException("no network here: " + u);
                }
                // The port is read on each connection, so the server started for each test is
                // reached even though the factory is set only once; getFile keeps path and query.
                return new URL("http", "127.0.0.1", Integer.getInteger("wx.api.port"), u.getFile()).openConnection();
            }
        });
    }

    @Before
    public void installWeChat() throws Exception {
        // JUnit runs the superclass @Before first, so the game is already launched and activity is
        // set here.
        server = new WXApiServer();
        System.setProperty("wx.api.port", String.valueOf(server.port()));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** WeChat's answer to a login, delivered to WXEntryActivity as the WeChat app sends it. */
    private WXEntryActivity answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send starts an activity in the target package; Robolectric only records it, so the
        // intent is taken back and used to build WXEntryActivity with the extra added.
        MMessageActV2.send(activity, args);
        Intent intent = nextStarted();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * The preferences where the login code keeps openId, accessToken and refreshToken.
     */
    private SharedPreferences login() {
        return activity.getSharedPreferences("blcskz_login_data", Context.MODE_PRIVATE);
    }

    @Test
    public void freshLoginGoesThroughWeChatToLua() throws Exception {
        // With nothing saved, login opens WeChat with a SendAuth request of scope snsapi_userinfo.
        SDKCenter.loginByWeChat();
        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);

        // The entry activity finishes after handling the answer, and Lua gets openid, nickname and
        // the access token that was also saved; install parameters fill in later, hence the second
        // wait.
        WXEntryActivity entry = answerLogin(BaseResp.ErrCode.ERR_OK, server.issueCode("openid-1"));
        assertTrue(entry.isFinishing());
        await(() -> lua(LOGIN).size() == 1);
        JSONObject user = new JSONObject(lua(LOGIN).get(0));
        assertEquals("openid-1", user.getString("openid"));
        assertEquals(WXApiServer.NICKNAME, user.getString("nickname"));
        assertEquals(login().getString("accessToken", ""), user.getString("access_token"));
        await(() -> !SDKCenter.getInstalledParams().isEmpty());
    }

    @Test
    public void cachedTokenIsCheckedThenRefreshed() throws Exception {
        // Answering directly saves a login without a request; the next login reuses the saved
        // token with no WeChat round trip.
        answerLogin(BaseResp.ErrCode.ERR_OK, server.issueCode("openid-2"));
        await(() -> lua(LOGIN).size() == 1);
        String first = new JSONObject(lua(LOGIN).get(0)).getString("access_token");

        SDKCenter.loginByWeChat();
        await(() -> lua(LOGIN).size() == 2);
        assertEquals(first, new JSONObject(lua(LOGIN).get(1)).getString("access_token"));

        // Once tokens expire, login refreshes with the saved refresh token: same openid, new
        // access token, and WeChat is never opened, as the final null shows.
        server.expireAccessTokens();
        SDKCenter.loginByWeChat();
        await(() -> lua(LOGIN).size() == 3);
        JSONObject refreshed = new JSONObject(lua(LOGIN).get(2));
        assertEquals("openid-2", refreshed.getString("openid"));
        assertNotEquals(first, refreshed.getString("access_token"));
        assertNull(nextStarted());
    }

    @Test
    public void failedRefreshClearsTheLoginAndDeniedLoginsGiveZero() throws Exception {
        // Tokens the server never issued make the refresh fail: Lua gets "0" and every saved key
        // is removed.
        login().edit().putString("openId", "o").putString("accessToken", "a").putString("refreshToken", "r").commit();
        SDKCenter.loginByWeChat();
        await(() -> lua(LOGIN).size() == 1);
        assertEquals("0", lua(LOGIN).get(0));
        assertTrue(login().getAll().isEmpty());

        // A denied and a cancelled answer each give one more "0", making three in all.
        assertTrue(answerLogin(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        idle();
        assertEquals(Arrays.asList("0", "0", "0"), lua(LOGIN));
    }

    @Test
    public void withoutWeChatLoginAndShareToast() {
        // Without WeChat installed, login shows a toast once the main looper runs, and sharing
        // starts nothing.
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        SDKCenter.loginByWeChat();
        idle();
        assertEquals("\u672a\u5b89\u88c5\u5fae\u4fe1", ShadowToast.getTextOfLatestToast());
        SDKCenter.shareToWeChat("Game", "https://game.example", "Win", 0);
        assertNull(nextStarted());
    }

    @Test
    public void sharesReachWeChatWithThumbnails() throws Exception {
        // Scene 1 goes to the timeline and 0 to a chat; the title is the description and title
        // joined by a hyphen.
        SDKCenter.shareToWeChat("Game", "https://game.example", "Win", 1);
        SendMessageToWX.Req req = new SendMessageToWX.Req(
                nextStarted().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Win-Game", req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        SDKCenter.sharePictureToWeChat("Game", picture(300).getPath(), 0);
        req = new SendMessageToWX.Req(nextStarted().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.thumbData.length > 0);

        // A picture path that does not exist sends nothing to WeChat.
        SDKCenter.sharePictureToWeChat("Game", "/missing.png", 0);
        assertNull(nextStarted());
    }
}
