package com.draviren.analytics;

import android.content.Context;

/**
 * nGage is not integrated in this build (its SDK is absent): only the members AnalyticsHelper
 * calls are kept.
 */
public class nGageHelper
{

    private static nGageHelper instance_ = null;

    private static Context context;

    private static String sharedPrefName;


    public static nGageHelper getInstance()
    {
        if(instance_ == null)
            instance_ = new nGageHelper();

        return instance_;
    }

    /**
     * Both fields are static, so a second init replaces the values for every caller.
     */
    public void init(Context con, String prefName){
        context = con;
        sharedPrefName = prefName;
    }

    /**
     * Left empty, so the host's lifecycle calls here have no effect.
     */
    public void onResume()
    {

    }

    public void onDestroy()
    {

    }

}
