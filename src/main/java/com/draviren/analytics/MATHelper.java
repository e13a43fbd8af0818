/*
 * Wraps one lazily created MobileAppTracker SDK instance to report the install and in-app
 * purchase, login and achievement actions. The caller passes a Context to init, then calls
 * startSession, which builds the tracker from GameConfig's advertiser id and conversion key and
 * reports the install. Every tracking method writes to that tracker field, so startSession must
 * run before any of them. Bridge routes a string command to the in-app purchase tracker, and the
 * static measure wrappers forward to the singleton's instance methods.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;

import org.json.JSONObject;

public class MATHelper
{
    /**
     * Created on the first getInstance call and then reused, so init and startSession state is
     * shared by every caller.
     */
    private static MATHelper instance_ = null;
    private MobileAppTracker mobileAppTracker;
    private Context context;

    public static MATHelper getInstance()
    {
        if(instance_ == null)
            instance_ = new MATHelper();

        return instance_;
    }

    public void init(Context con){
        this.context = con;
    }

    public void startSession()
    {
        // A new tracker replaces any earlier one on each call, built from the Context stored by
        // init.
        mobileAppTracker = new MobileAppTracker(context , GameConfig.getInstance().getMatAdvertisorId(),
                GameConfig.getInstance().getMatConversionKey());

        // Duplicates, debug mode and the response logger are enabled only when MAT is integrated
        // and the build is not live.
        if( GameConfig.getInstance().getIsMatIntegrated() && !GameConfig.getInstance().getIsLiveBuild())
        {
            mobileAppTracker.setAllowDuplicates(true);
            mobileAppTracker.setDebugMode(true);
            mobileAppTracker.setMATResponse(new MATResponse(){
                @Override
                public void didSucceedWithData(JSONObject data) {
                    Log.i("MobileAppTracker Response", data.toString());
                }
            });
        }

        // The install is reported whether or not the debug branch ran.
        mobileAppTracker.trackInstall();

    }

    static void Bridge(String command, String s_eventName, String s_eventRevenueAmount, String s_eventRevenueCurrency, String s_eventRefId, String s_transactionState, String s_receipt)
    {
        // The match ignores case, and any other command string is silently ignored.
        if(command.equalsIgnoreCase("trackMatActionInApp"))
        {
            MATHelper.getInstance().trackMatActionInApp(s_eventName, s_eventRevenueAmount, s_eventRevenueCurrency, s_eventRefId, s_transactionState, s_receipt);
        }
    }


    public void trackMatActionInApp(String inApp_eventName, String inApp_price, String inApp_currency, String inApp_eventRefId, String inApp_TransactionState, String inApp_receipt)
    {
        try
        {
            // The price string becomes the revenue; "0.99" gives 0.99. A null or non-numeric price
            // throws, the catch below logs it, and no action is sent.
            Double revenue = Double.parseDouble(inApp_price);
            mobileAppTracker.trackAction(inApp_eventName, revenue, inApp_currency, inApp_eventRefId, inApp_receipt);
        }
        catch(Exception e)
        {
            Log.i("MAT", e.getLocalizedMessage());
        }
    }

    public static void measureMATAcheivementAction(String eventName, String eventId, String userId)
    {
        MATHelper.getInstance().measureAcheivementAction(eventName, eventId, userId);
    }

    public static void measureMATLoginAction(String eventName, String userId)
    {
        MATHelper.getInstance().measureLoginAction(eventName, userId);
    }

    public static void measureMATINAPPAction(String eventName,String revenueAmount,String transactionID,String receiptId,String userId)
    {
        MATHelper.getInstance().measureINAPPAction(eventName, revenueAmount, transactionID, receiptId, userId);
    }

    public void measureINAPPAction(String eventName,String revenueAmount,String transactionID,String receiptId,String userId)
    {
        // The user id is set on the tracker before tracking, so it is attached to this action.
        mobileAppTracker.setUserId(userId);
        // Unlike trackMatActionInApp, a parse failure here is not caught and propagates to the
        // caller. The currency is always USD.
        Double revenue = Double.parseDouble(revenueAmount);
        mobileAppTracker.trackAction(eventName, revenue, "USD", transactionID, receiptId);
    }

    public void measureAcheivementAction(String eventName, String eventId, String userId)
    {
        Log.i("JAVA TAG", "EventName: "+eventName+" and AchId: "+eventId+" andUserId: "+userId);

        // Both the user id and the event id are set on the tracker before trackAction reads them.
        mobileAppTracker.setUserId(userId);

        //Set event ID
        mobileAppTracker.setEventId(eventId);

        //Track event
        mobileAppTracker.trackAction(eventName);
    }

    public void measureLoginAction(String eventName, String userId)
    {
        Log.i("JAVA TAG", "EventName: "+eventName+" andUserId: "+userId);
        mobileAppTracker.setUserId(userId);

        //Track event
        mobileAppTracker.trackAction(eventName);
    }
}
