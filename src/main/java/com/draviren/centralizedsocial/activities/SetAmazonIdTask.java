package com.draviren.centralizedsocial.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.draviren.centralizedsocial.communication.NetworkManager;
import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Logger;

/**
 * Sends the Amazon id request of setAmazonIdAtServer() to the server; nothing is reported to the
 * game, a failure is only logged. The context is taken like the other tasks but not needed.
 */
public class SetAmazonIdTask extends AsyncTask<AmazonIdRequest, Void, LoginResponse>
{
	public SetAmazonIdTask(Context context)
	{
	}
	
	@Override
	protected LoginResponse doInBackground(AmazonIdRequest... params)
	{
		// Runs off the UI thread, because setAmazonId blocks on the network.
		return NetworkManager.getInstance().setAmazonId(params[0]);
	}
	
	@Override
	protected void onPostExecute(LoginResponse result)
	{
		// Each outcome is only logged. Nothing is retried or stored, so a failed call leaves the
		// server without the Amazon id.
		if (result == null || result.getHeader() == null)
		{
			Logger.d("JAVA", "SetAmazonIdTask: unable to reach the server");
		}
		else if (!result.getHeader().getStatus())
		{
			Logger.d("JAVA", "SetAmazonIdTask failed with status code " + result.getHeader().getStatusCode());
		}
		else
		{
			Logger.d("JAVA", "SetAmazonIdTask: Amazon id stored");
		}
	}
}
