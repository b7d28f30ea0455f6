/*
 * Turns '&' color codes such as "&c" into chat colors and wraps the text as a chat component.
 */
package com.galratix.warp.utils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

public class tools {
	public static TextComponent chat(String message) {
		return new TextComponent(ChatColor.translateAlternateColorCodes('&', message));
	}
}
