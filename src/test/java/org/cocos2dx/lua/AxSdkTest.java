/*
 * Tests the AX ad client against the local test server started before each test. A report for the
 * app's placement gets code 0 and two parsed ads whose trackers can be pinged. The request JSON
 * carries command 601, the app id, the placement, the OAID and the package name. Error replies,
 * non-JSON text and a stopped server map to the codes checked.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import com.ax.sdk.ad.AdInfo;
import com.ax.sdk.ad.AdParser;
import com.ax.sdk.ad.ApiClient;
import com.ax.sdk.ad.DpkHolder;
import com.ax.sdk.ad.RequestBuilder;
import com.ax.sdk.openad.AdSource;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class AxSdkTest extends GameTest {
    /**
     * Holds the latest callback result, set from whatever thread the callback runs on, so `await`
     * can poll it.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final ApiClient.StringCallback callback = new ApiClient.StringCallback() {
        @Override public void onString(String result) { answer.set(result); }
        // Errors are stored as "error " plus the code, so a failed transport reads "error -1".
        @Override public void onError(int ret, String msg) { answer.set("error " + ret); }
    };

    @Before
    public void startServer() throws Exception {
        startAxServer();
    }

    @Test
    public void reportReachesTheServerAndItsAnswerIsParsed() throws Exception {
        ApiClient.report(ApiClient.SERVER_URL, activity, new AdSource(SDKCenter.mAxAdSID, 1, "oaid-1"), callback);
        await(() -> answer.get() != null);
        assertEquals(0, AdParser.parseCode(answer.get()));
        List ads = AdParser.parseAds(answer.get());
        assertEquals(2, ads.size());
        AdInfo ad = (AdInfo) ads.get(0);
        assertEquals("t1", ad.getTid());
        assertEquals("com.example.game.one", ad.getPkgName());
        assertEquals("https://ads.example/landing/t1", ad.getTargetUrl());
        assertEquals("http://server.example:8199/track/down?tid=t1", ad.getDownTrackers().get(0));
        DpkHolder dpks = new DpkHolder();
        dpks.parse(answer.get());
        // `DpkHolder` reads the reply's package list and joins it with commas.
        assertEquals("com.example.game.one,com.example.game.two", dpks.getDpks());

        // `ping` returns the HTTP status, and the server records the path with its query.
        assertEquals(200, ApiClient.ping((String) ad.getImpTrackers().get(0), "ua"));
        assertEquals("/track/imp?tid=t1", axServer.pings.get(0));
        boolean[] done = {false};
        // The flag is checked only after `idle()` runs the pending main-looper work.
        ApiClient.notifyDone(() -> done[0] = true);
        idle();
        assertTrue(done[0]);
    }

    @Test
    public void requestCarriesTheAppAndDevice() throws Exception {
        JSONObject json = new RequestBuilder(activity, ApiClient.CMD_601, "u1",
                new AdSource("sid", 1, "oaid-1"), null).getJson();
        assertEquals(601, json.getInt("cmd"));
        assertEquals(SDKCenter.mAxAdAppID, json.getString("appid"));
        assertEquals("sid", json.getString("adsid"));
        assertEquals("oaid-1", json.getString("oaid"));
        assertEquals("com.roc.mmgx", json.getString("pkgname"));
    }

    @Test
    public void failuresGiveErrorCodes() throws Exception {
        ApiClient.postJson(ApiClient.SERVER_URL, "{\"cmd\":601,\"adsid\":\"unknown\"}", callback);
        // These answers are read right after `postJson` returns, so the callback has already run.
        // An unknown placement gives code 1.
        assertEquals(1, AdParser.parseCode(answer.get()));
        ApiClient.postJson(ApiClient.SERVER_URL, "{\"cmd\":600}", callback);
        // A command 600 request gives code 2.
        assertEquals(2, AdParser.parseCode(answer.get()));
        // `parseCode` gives -1 for text that is not JSON. `parseAds` yields nothing when there is
        // no ads array, or when an entry has only a tid.
        assertEquals(-1, AdParser.parseCode("<html>"));
        assertTrue(AdParser.parseAds("{\"code\":0}").isEmpty());
        assertTrue(AdParser.parseAds("{\"ads\":[{\"tid\":\"t3\"}]}").isEmpty());

        axServer.stop();
        // With the server stopped, `ping` gives -1 instead of a status.
        assertEquals(-1, ApiClient.ping("http://server.example:8199/track/imp", "ua"));
        ApiClient.report(ApiClient.SERVER_URL, activity, new AdSource(SDKCenter.mAxAdSID, 1, ""), callback);
        // Clearing the old answer makes `await` wait for this report's own result, which must be
        // `onError` with -1.
        answer.set(null);
        await(() -> answer.get() != null);
        assertEquals("error -1", answer.get());
    }
}
