package com.galratix.warp;

import com.galratix.warp.commands.newWarpCmd;
import com.galratix.warp.events.userLeaveHandler;
import com.galratix.warp.utils.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * main and pluginConf are static and set in onEnable. The command, listener and token classes read
 * them through this class.
 */
public class warp extends Plugin {

    public static warp main;
    // Declare configuration
    public static Configuration pluginConf;

    @Override
    public void onEnable() {
    	
    	// This is set first because later steps and handlers reach the proxy through main.
    	main = this; // instance the warp class
    	
        // Say Hello on enable
        getProxy().getConsole().sendMessage(tools.chat("&a[warp] Plugin enabled !"));

        // Register warp command
        getProxy().getPluginManager().registerCommand(this, new newWarpCmd());
        
        // Register events listener
        getProxy().getPluginManager().registerListener(this, new userLeaveHandler());
        
        /* 
         * Init configuration
         */
        
        try
        {
            /** If config folder not exist, automatically create it **/
            if (!getDataFolder().exists())
                getDataFolder().mkdir();

            // Read config content from config.yml
            File confFile = new File(getDataFolder(), "config.yml");
            // The bundled default is copied only when config.yml is missing, so an existing file
            // is never overwritten.
            if (!confFile.exists())
            {
                // Copy the config from JAR to filesystem
                try (InputStream in = getResourceAsStream("config.yml"))
                {
                    Files.copy(in, confFile.toPath());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // Load the config
            pluginConf = ConfigurationProvider.getProvider(YamlConfiguration.class).load(confFile);
        }
        catch (IOException ex)
        {
            // If loading fails, pluginConf stays null. The command and disconnect handler, already
            // registered above, then fail when they read it.
            ex.printStackTrace();
        }

    }

    @Override
    public void onDisable() {
        // Bye on disable
        getProxy().getConsole().sendMessage(tools.chat("&c[warp] Plugin disabled !"));
    }

}
