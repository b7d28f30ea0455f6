package com.galratix.warp.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class netRequest {

	public static JSONObject get(URL url) throws IOException {
		// Send a GET request, the answer is the JSON body if the server said 200, else null
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Calling getResponseCode is what sends the request; on any status but 200 the body is
		// never read.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		try (InputStream in = con.getInputStream()) {
			// A body that is not a JSON object makes org.json throw an unchecked JSONException to
			// the caller.
			return new JSONObject(new JSONTokener(in));
		}
	}

}
