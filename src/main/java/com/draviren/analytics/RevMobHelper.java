/*
 * Holds a singleton that stores an application Context for RevMob use; its onCreate hook currently
 * does nothing.
 */
package com.draviren.analytics;

import android.content.Context;

public class RevMobHelper
{

    private static RevMobHelper instance_ = null;

    private static Context context;


    public static RevMobHelper getInstance()
    {
        if(instance_ == null)
            instance_ = new RevMobHelper();

        return instance_;
    }

    public void init(Context con){
        context = con;
    }

    public void onCreate()
    {

    }

}
