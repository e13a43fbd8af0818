/*
 * Opens a Tapjoy connection for the app using the Context stored by init, so init must run before
 * startSession. The app id and secret come from GameConfig, and the outcome is only logged through
 * the notifier callbacks.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TapJoyHelper
{
    private static TapJoyHelper instance_ = null;
    private Context context;

    public static TapJoyHelper getInstance()
    {
        if(instance_ == null)
            instance_ = new TapJoyHelper();

        return instance_;
    }

    public void init(Context con){
        context = con;
    }

    public void startSession()
    {
        Hashtable<String,String> mTapjoyConnectFlags = new Hashtable<String,String>();
        // Logging is the string "true" only for non-live builds, because Tapjoy reads its connect
        // flags as strings.
        mTapjoyConnectFlags.put("enable_logging",
                (GameConfig.getInstance().getIsLiveBuild() == false)? "true" : "false");
        // The request runs asynchronously, so startSession returns before either callback fires.
        TapjoyConnect.requestTapjoyConnect(context, GameConfig.getInstance().getTapJoyAppId(), GameConfig.getInstance().getTapJoyAppSecret(),
                mTapjoyConnectFlags, new TapjoyConnectNotifier()
                {
                    public void connectSuccess() {
                        Log.i("TapJoyConnect", "TapJoyConnect Succeeded!");
                    }
                    public void connectFail() { Log.e("TapJoyConnect", "TapJoyConnect Failed!");
                    }
                }
        );
    }
}
