package com.galratix.warp.commands;

import com.auth0.jwt.interfaces.DecodedJWT;
import com.galratix.warp.utils.auth.JsonWebToken;
import com.galratix.warp.utils.tools;
import com.galratix.warp.warp;

import java.net.MalformedURLException;
import java.net.URL;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.json.JSONObject;

/**
 * Handles /warp. Only "lobby" and "ctfd" are accepted, and both require a verified token from the
 * auth server before any connect happens.
 */
public class newWarpCmd extends Command {

	public newWarpCmd() {
		super("warp");
    }
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(tools.chat("&cThis plugin can only used by player !"));
			return;
		}
		
		ProxiedPlayer player = (ProxiedPlayer) sender;
		
		if (args.length == 1) {
			
			// Avoid wrong server name
			if (!args[0].equalsIgnoreCase("ctfd") && !args[0].equalsIgnoreCase("lobby")) {
				player.sendMessage(tools.chat("&cServer not exist !"));
				return;
			}
			
			// Create URL link by combining auth server and player name
			try {
				// Get user token info
				JsonWebToken tokenInfo = new JsonWebToken(new URL(warp.pluginConf.getString("authServer") + player.getName()));
				/*
				 * Verify token
				 */
				// If verify token failed, not continue
				if (!tokenInfo.verify()) {
					// Tell the player the authentication failed
					player.sendMessage(tools.chat("&cCan't warp because authentication error !"));
					// Warn console
					warp.main.getProxy().getConsole().sendMessage(tools.chat("&c[warp] Fail to warp " + player.getName() + " due to token verification error"));
					return;
				}
				// if verified, get payload

				DecodedJWT jwt = tokenInfo.getDecodedToken();
				
				// Decode the payload
				String payload = jwt.getPayload();
				// A JWT payload is base64url text. Commons-codec decodeBase64 also accepts the
				// URL-safe alphabet, so this yields the JSON claims as UTF-8.
				String decodedPayload = decodeToJson(payload);
				
				// getString throws an unchecked JSONException when "userTeam" is absent. Only
				// MalformedURLException is caught below.
				JSONObject jsonObject = new JSONObject(decodedPayload);
				// Get the team name of the player
				String userTeam = jsonObject.getString("userTeam");
				/*
				 * Warp player to servers
				 */
				
				// Connect player to lobby
				if (args[0].equalsIgnoreCase("lobby")) {
					// Even the lobby is reached only after the token check above.
					player.connect(warp.main.getProxy().getServerInfo("lobby"));
					return;
				}
					
				// Connect player to ctfd
				if (args[0].equalsIgnoreCase("ctfd")) {
					// Connect to the team's server named in the configuration file
					ServerInfo toWarp = warp.main.getProxy().getServerInfo(warp.pluginConf.getString(userTeam +".CTFd_Name"));
					// The target comes from the config key "<userTeam>.CTFd_Name". For team "red"
					// that is red.CTFd_Name.
					player.connect(toWarp);
					return;
					
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}

		}
		
		// Reached when the argument count is not exactly one.
		player.sendMessage(tools.chat("&cUsage: /warp <serverName>"));
		
	}
	
	public String decodeToJson(String base64str) {
		
		return StringUtils.newStringUtf8(Base64.decodeBase64(base64str));
		
		
	}

}
