/*
 * Stand-in for the game's social server (sign-up, email sign-in, Amazon id), which can't be
 * reached from here. A small HTTP server on the JDK's com.sun.net.httpserver that keeps users in
 * memory. Each call is a POST of a JSON object (NetworkManager's requests) to /signup, /login or
 * /amazonId; each answer is {"header":{"status":...,"statusCode":...},"user":{...}}.
 * Run alone as the README says: socialserver.SocialServer [port]
 */
package socialserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SocialServer {
	static final int OK = 200, EMAIL_TAKEN = 81001, WRONG_LOGIN = 81002, NO_SUCH_USER = 81003, NO_SUCH_CALL = 81004;

	private final HttpServer http;
	/** The users as signed up: the request's fields (password included) plus "id". */
	private final List<JsonObject> users = new ArrayList<>();

	public static SocialServer start(int port) {
		try {
			return new SocialServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	private SocialServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
		System.out.println("SocialServer listening on port " + port);
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath();
		JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		System.out.println("SocialServer " + call + " " + request);
		JsonObject user = null;
		int code = OK;
		if (call.equals("/signup")) {
			user = request.get("loginType").getAsInt() == 2 ? find("fbId", request.get("fbId")) : null;
			if (user == null) {
				if (find("email", request.get("email")) != null) {
					code = EMAIL_TAKEN;
				} else {
					user = request.deepCopy();
					user.addProperty("id", users.size() + 1);
					users.add(user);
				}
			}
		} else if (call.equals("/login")) {
			user = find("email", request.get("email"));
			if (user == null || !request.has("password") || !request.get("password").equals(user.get("password"))) {
				user = null;
				code = WRONG_LOGIN;
			}
		} else if (call.equals("/amazonId")) {
			user = find("id", new JsonPrimitive(Long.parseLong(request.get("userId").getAsString())));
			if (user == null) {
				code = NO_SUCH_USER;
			} else {
				user.add("amazonId", request.get("amazonId"));
				user.add("amazonName", request.get("amazonName"));
			}
		} else {
			code = NO_SUCH_CALL;
		}

		JsonObject header = new JsonObject();
		header.addProperty("status", code == OK);
		header.addProperty("statusCode", code);
		JsonObject answer = new JsonObject();
		answer.add("header", header);
		if (user != null) {
			JsonObject shown = user.deepCopy();
			shown.remove("password");
			answer.add("user", shown);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The user whose field has this value; none for a missing or empty value. */
	private JsonObject find(String field, JsonElement value) {
		if (value == null || value.getAsString().isEmpty())
			return null;
		for (JsonObject user : users)
			if (value.equals(user.get(field)))
				return user;
		return null;
	}
}
