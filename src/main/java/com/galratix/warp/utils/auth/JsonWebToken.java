/*
 * Fetches a JSON object from a URL once, at construction. verify() then reads its "token" field
 * and checks it as an HMAC-SHA256 token keyed by the configured "jwt_key". Calls must go
 * construct, verify, then getDecodedToken, which holds a value only after a passing verify.
 */
package com.galratix.warp.utils.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.galratix.warp.network.netRequest;
import com.galratix.warp.utils.tools;
import com.galratix.warp.warp;

import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;

public class JsonWebToken {

	private JSONObject jsonFormatTokenInfo;
	private String jwtToken;
	private DecodedJWT decodedToken;

	public JsonWebToken(URL url) {
		// Send request to URL using parameter stored in url and then get JSONFormated
		// return

		try {
			// If the request throws, this field stays null, so verify later returns false.
			this.jsonFormatTokenInfo = netRequest.get(url);
		} catch (IOException e) {
			warp.main.getProxy().getConsole().sendMessage(tools.chat("&c[warp] Fail to request " + url.toString()));
			e.printStackTrace();
		}
	}

	public Boolean verify() {
		// Parse the token and check if it was correct.
		try {
			jwtToken = jsonFormatTokenInfo.getString("token");
		} catch (Exception e) {
			e.printStackTrace();
			warp.main.getProxy().getConsole().sendMessage(tools.chat("&c[warp] Cannot get token info"));
			return false;
		}

		Algorithm algorithm = Algorithm.HMAC256(warp.pluginConf.getString("jwt_key"));
		JWTVerifier verifier = JWT.require(algorithm).build();

		/* Verify Exception */
		try {
			// A bad signature, a mismatched algorithm or an expired exp claim throws here and
			// yields false, leaving decodedToken unchanged.
			verifier.verify(jwtToken);
			decodedToken = JWT.decode(jwtToken);
			return true;
		} catch (JWTVerificationException e) {
			e.printStackTrace();
			return false;
		}
	}

	public DecodedJWT getDecodedToken() {
		// If auth failed, return null
		return this.decodedToken;
	}

}
