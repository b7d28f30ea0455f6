/*
 * Handles the proxy "warp" command. A player who gives one argument, "ctfd" or "lobby" in any
 * case, is connected to the proxy server of that name. Other input gets an error or usage line.
 */
package com.galratix.warp.commands;

import com.galratix.warp.utils.tools;
import com.galratix.warp.warp;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class warpCmd extends Command {
    public warpCmd() {
      super("warp");
    }
   
    @Override
    public void execute(CommandSender commandSender, String[] args) {
   
      if(commandSender instanceof ProxiedPlayer) {
        ProxiedPlayer player = (ProxiedPlayer) commandSender;
     
        if (args.length == 1) {
          if (!args[0].equalsIgnoreCase("ctfd") && !args[0].equalsIgnoreCase("lobby")) {
        	  player.sendMessage(tools.chat("&cServer not exist !"));
        	  return;
          }
          player.sendMessage(tools.chat("&aConnecting to " + args[0] + " ..."));
          player.connect(warp.main.getProxy().getServerInfo(args[0]));
          return;
        }
        
        // Reached when the argument count is not one, e.g. "/warp" or "/warp a b".
        player.sendMessage(tools.chat("&cUsage: /warp <serverName>"));
        
      }
    }
}
