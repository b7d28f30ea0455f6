// Stand-in for the CTF's auth server, which hands out the players' JSON Web Tokens.
// AuthServer <port> <key> <player>=<team>...: GET /<player> answers {"token": "<JWT>"} signed with
// HMAC256 of the key, with the player's team as userTeam; GET /<player>/rmtoken drops that token.
package auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AuthServer {

	public static HttpServer start(int port, String key, String... players) throws IOException {
		Map<String, String> teams = new HashMap<>();
		Map<String, String> tokens = new ConcurrentHashMap<>();
		for (String player : players)
			teams.put(player.split("=")[0], player.split("=")[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			String body = null;
			if (path.length == 1 && teams.containsKey(path[0]))
				body = new JSONObject().put("token", tokens.computeIfAbsent(path[0],
						name -> JWT.create().withClaim("userTeam", teams.get(name)).sign(Algorithm.HMAC256(key)))).toString();
			else if (path.length == 2 && path[1].equals("rmtoken") && tokens.remove(path[0]) != null)
				body = "{}";
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
	}

}
