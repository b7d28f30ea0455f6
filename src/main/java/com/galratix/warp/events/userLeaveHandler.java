package com.galratix.warp.events;

import com.galratix.warp.network.netRequest;
import com.galratix.warp.warp;

import java.io.IOException;
import java.net.URL;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import org.json.JSONObject;

public class userLeaveHandler implements Listener {
	
	@EventHandler
	public void onPlayerDisconnect(PlayerDisconnectEvent e) throws IOException {
		ProxiedPlayer p = e.getPlayer();
		// Get player name
		String pName = p.getName();
		// request to remove the token, retrying a limited number of times until the auth server answers
		JSONObject rmAccess;
		// This allows up to 11 requests: one first try plus 10 retries. A null reply counts as no
		// answer.
		int counter = 10;
		rmAccess = netRequest.get(new URL(warp.pluginConf.getString("authServer") + pName + "/rmtoken"));
		// Retries run back to back with no pause. An IOException from get ends the loop and leaves
		// this method.
		while (rmAccess == null && counter != 0) {
			counter--;
			rmAccess = netRequest.get(new URL(warp.pluginConf.getString("authServer") + pName + "/rmtoken"));
		}
	}

}
