/*
 * Sets up the third-party SDKs each time an app process starts: the ad SDK and Umeng analytics in
 * every process, and ShareInstall only in the main process. On Android P and later, each secondary
 * process gets its own WebView data directory suffix. WebView does not allow several processes to
 * share one data directory.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.neoad.core.NeoAdSDK;
import com.neoad.listener.InitializeListener;
import com.sh.sdk.shareinstall.ShareInstall;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("BL-CSKZ","Application on create...");

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
        {
            // Application.getProcessName only exists from API 28, hence the version check.
            String processName=getProcessName();
            if (!getPackageName().equals(processName))
            {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        NeoAdSDK.initSDK(getApplicationContext(), "YOUR_NEOAD_APP_ID", "YOUR_NEOAD_APP_KEY", new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                Log.i("BL-CSKZ","neoAdSdk 初始化完成");
                // Only a successful init sets SDKCenter.mAdSdkInited; a failure is just logged and
                // leaves the flag as it was.
                SDKCenter.mAdSdkInited= true;
            }

            @Override
            public void onFailure(int i, String s) {
                Log.i("BL-CSKZ","neoAdSdk 初始化失败："+s);
            }
        });

        UMConfigure.init(this, SDKCenter.mUMengAppKey, SDKCenter.mUMengChannel, UMConfigure.DEVICE_TYPE_PHONE, SDKCenter.mUMengPush_Secret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//统计时长
        UMConfigure.setLogEnabled(false);//DebugLoggable开关
        if (isMainProcess()){
            Log.d("BL-CSKZ","Application on create...isMainProcess");
            ShareInstall.getInstance().init(getApplicationContext());
        }
    }
    /**
     * Finds this process by pid among the running app processes and compares its name with the
     * package name. Returns false if the pid is not listed.
     */
    public boolean isMainProcess(){
        //getPid
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return getApplicationInfo().packageName.equals(process.processName);
            }
        }
        return false;
    }
}
