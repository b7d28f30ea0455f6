// Stand-in for the BungeeCord proxy (bungeecord-proxy, which Maven Central does not serve).
// It loads the jars of ./plugins through the API's own PluginManager; the proxy, its console and
// its players are Mockito mocks, which print the messages and connections that they receive.
package net.md_5.bungee;

import static org.mockito.Mockito.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class BungeeCord {

	public static final ProxyServer proxy = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
	public static final CommandSender console = sender(CommandSender.class, "CONSOLE");
	private static final Map<String, ServerInfo> servers = new HashMap<>();

	public static <T extends CommandSender> T sender(Class<T> type, String name) {
		return mock(type, i -> {
			String method = i.getMethod().getName();
			Object arg = i.getArguments().length > 0 ? i.getArgument(0) : null;
			if (method.equals("getName"))
				return name;
			if (method.equals("sendMessage"))
				System.out.println("[" + name + "] " + ChatColor.stripColor(arg instanceof BaseComponent ? ((BaseComponent) arg).toPlainText() : (String) arg));
			if (method.equals("connect"))
				System.out.println("[" + name + "] connected to " + ((ServerInfo) arg).getName());
			return RETURNS_DEFAULTS.answer(i);
		});
	}

	public static ProxiedPlayer player(String name) {
		return sender(ProxiedPlayer.class, name);
	}

	public static void start() {
		when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
		when(proxy.getPluginsFolder()).thenReturn(new File("plugins"));
		PluginManager plugins = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(plugins);
		when(proxy.getConsole()).thenReturn(console);
		// Every name gets a ServerInfo mock, made once and then reused, so an unconfigured name
		// still yields a server here, unlike BungeeCord, which returns null for it.
		when(proxy.getServerInfo(anyString())).thenAnswer(i -> servers.computeIfAbsent(i.getArgument(0), name -> {
			ServerInfo server = mock(ServerInfo.class);
			when(server.getName()).thenReturn(name);
			return server;
		}));
		ProxyServer.setInstance(proxy);
		plugins.detectPlugins(proxy.getPluginsFolder());
		plugins.loadPlugins();
		plugins.enablePlugins();
	}

	// Console lines: "<player> /<command>", "<player> quit", "end", or a console command
	public static void main(String[] args) throws IOException {
		start();
		PluginManager plugins = proxy.getPluginManager();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("end");) {
			String[] words = line.split(" ", 2);
			if (words.length == 2 && words[1].startsWith("/"))
				plugins.dispatchCommand(player(words[0]), words[1].substring(1));
			else if (words.length == 2 && words[1].equals("quit"))
				plugins.callEvent(new PlayerDisconnectEvent(player(words[0])));
			else if (!plugins.dispatchCommand(console, line))
				console.sendMessage("Command not found");
		}
		plugins.getPlugins().forEach(Plugin::onDisable);
		System.exit(0);
	}

}
