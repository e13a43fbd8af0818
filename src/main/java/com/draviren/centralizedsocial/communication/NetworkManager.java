package com.draviren.centralizedsocial.communication;

import com.draviren.centralizedsocial.dao.request.AmazonIdRequest;
import com.draviren.centralizedsocial.dao.request.SignupRequest;
import com.draviren.centralizedsocial.dao.response.LoginResponse;
import com.draviren.centralizedsocial.utils.Logger;
import com.draviren.easylib.modules.GameConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls to the game's social server at GameConfig's server address: each posts its request as
 * JSON and reads the JSON answer; null means the server couldn't be reached. Blocking, so the
 * callers run them in AsyncTasks.
 */
public class NetworkManager
{
	private static NetworkManager instance;
	private final Gson gson = new Gson();
	
	/**
	 * synchronized, so tasks on several threads get the same instance.
	 */
	public static synchronized NetworkManager getInstance()
	{
		if (instance == null)
		{
			instance = new NetworkManager();
		}
		return instance;
	}
	
	/**
	 * Guest and email sign-up.
	 */
	public LoginResponse signupUser(SignupRequest request)
	{
		return post("signup", request);
	}
	
	/**
	 * The server answers a known Facebook id with that user.
	 */
	public LoginResponse signupFacebookUser(SignupRequest request)
	{
		return post("signup", request);
	}
	
	public LoginResponse loginUser(String email, String password)
	{
		SignupRequest request = new SignupRequest();
		request.setEmail(email);
		request.setPassword(password);
		return post("login", request);
	}
	
	public LoginResponse setAmazonId(AmazonIdRequest request)
	{
		return post("amazonId", request);
	}
	
	private LoginResponse post(String path, Object request)
	{
		try
		{
			// The path is appended as it is, so server.url must end with "/": a base of ".../api/"
			// gives ".../api/signup".
			HttpURLConnection connection = (HttpURLConnection) new URL(GameConfig.getInstance().getServerUrl() + path).openConnection();
			byte[] body = gson.toJson(request).getBytes("UTF-8");
			connection.setDoOutput(true);
			// The length is counted in UTF-8 bytes, not characters: "é" counts 2.
			connection.setFixedLengthStreamingMode(body.length);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// An HTTP error status makes getInputStream throw an IOException. A refusal sent with
			// such a status therefore also comes back as null.
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			// An empty body makes fromJson return null, which callers read as an unreachable
			// server.
			LoginResponse response = gson.fromJson(reader, LoginResponse.class);
			reader.close();
			return response;
		}
		catch (IOException e)
		{
			Logger.d("JAVA", "NetworkManager " + path + " failed: " + e);
			return null;
		}
	}
}
