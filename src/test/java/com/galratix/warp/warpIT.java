/*
 * Integration tests for the warp plugin: the plugin jar is copied into plugins, and a local auth
 * server and the proxy are started once for the whole class. Each test dispatches commands or
 * events through the proxy's PluginManager, then checks what the mocked senders received with
 * Mockito verify. The auth server is static state shared by all tests, so a test that replaces it
 * must restore the one with key "secret" before it returns.
 */
package com.galratix.warp;

import static net.md_5.bungee.BungeeCord.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import auth.AuthServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;

import org.junit.BeforeClass;
import org.junit.Test;

// Loads target/warp-1.0.jar in the stand-in proxy, run from target/ with the stand-in auth server on 8080
public class warpIT {

	static HttpServer auth;

	@BeforeClass
	public static void enable() throws Exception {
		// Removing any earlier config.yml means the later isFile check can only pass if enabling
		// the plugin wrote it again.
		new File("plugins/warp/config.yml").delete();
		new File("plugins").mkdirs();
		Files.copy(Paths.get("warp-1.0.jar"), Paths.get("plugins/warp-1.0.jar"), StandardCopyOption.REPLACE_EXISTING);
		// Alice is on team red and bob on team blue, with tokens signed by "secret"; the server is
		// listening before start() enables the plugin.
		auth = AuthServer.start(8080, "secret", "alice=red", "bob=blue");
		start();
	}

	/**
	 * argThat records a matcher and returns null, so this is only meaningful inside verify; it
	 * matches the BaseComponent overload of sendMessage, and any plain text that ends with the
	 * message, whatever prefix precedes it.
	 */
	static BaseComponent text(String message) {
		return argThat(component -> component.toPlainText().endsWith(message));
	}

	/**
	 * player() makes a fresh mock on each call, so a verify sees only this command's interactions.
	 */
	static ProxiedPlayer warp(String name, String command) {
		ProxiedPlayer player = player(name);
		proxy.getPluginManager().dispatchCommand(player, command);
		return player;
	}

	@Test
	public void enableCopiesConfigAndDisableSaysBye() {
		assertTrue(new File("plugins/warp/config.yml").isFile());
		verify(console).sendMessage(text("[warp] Plugin enabled !"));
		// Disables each loaded plugin directly, the same step BungeeCord.main takes on "end".
		proxy.getPluginManager().getPlugins().forEach(Plugin::onDisable);
		verify(console).sendMessage(text("[warp] Plugin disabled !"));
	}

	@Test
	public void ctfdConnectsToTeamServer() {
		// The stub hands back the same ServerInfo mock for a given name, so it equals the one the
		// plugin connected to.
		verify(warp("alice", "warp ctfd")).connect(proxy.getServerInfo("ctfd-red"));
	}

	@Test
	public void lobbyConnectsToLobby() {
		verify(warp("bob", "warp lobby")).connect(proxy.getServerInfo("lobby"));
	}

	@Test
	public void refusedBeforeToken() {
		// A plain CommandSender rather than a ProxiedPlayer, which the player-only check must
		// reject.
		CommandSender sender = sender(CommandSender.class, "sender");
		proxy.getPluginManager().dispatchCommand(sender, "warp lobby");
		verify(sender).sendMessage(text("This plugin can only used by player !"));
		ProxiedPlayer unknownServer = warp("alice", "warp nether");
		verify(unknownServer).sendMessage(text("Server not exist !"));
		ProxiedPlayer noArgument = warp("alice", "warp");
		verify(noArgument).sendMessage(text("Usage: /warp <serverName>"));
		verify(unknownServer, never()).connect(any(ServerInfo.class));
		verify(noArgument, never()).connect(any(ServerInfo.class));
	}

	@Test
	public void refusedTokens() throws Exception {
		// The auth server has no team for carol, so it answers 404 for her token request.
		ProxiedPlayer unknown = warp("carol", "warp lobby");
		// Stopping frees port 8080 so the replacement server can bind it.
		auth.stop(0);
		// Alice's token is now signed with a key other than "secret".
		auth = AuthServer.start(8080, "another key", "alice=red", "bob=blue");
		try {
			ProxiedPlayer wrongKey = warp("alice", "warp lobby");
			for (ProxiedPlayer player : new ProxiedPlayer[] { unknown, wrongKey }) {
				verify(player).sendMessage(text("Can't warp because authentication error !"));
				verify(player, never()).connect(any(ServerInfo.class));
			}
		} finally {
			// Restoring the original server keeps later tests working; its token map starts empty.
			auth.stop(0);
			auth = AuthServer.start(8080, "secret", "alice=red", "bob=blue");
		}
	}

	@Test
	public void leaveRemovesToken() throws Exception {
		URL token = new URL("http://localhost:8080/bob");
		// This GET makes the auth server create and store a token for bob.
		assertEquals(200, ((HttpURLConnection) token.openConnection()).getResponseCode());
		proxy.getPluginManager().callEvent(new PlayerDisconnectEvent(player("bob")));
		// rmtoken answers 404 only when no token is stored for bob, so the disconnect must already
		// have removed it.
		assertEquals(404, ((HttpURLConnection) new URL(token + "/rmtoken").openConnection()).getResponseCode());
	}

}
