// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        // Bukkit instead returns the plugin's own named logger.
        return Logger.getAnonymousLogger();
    }

    public PluginCommand getCommand(String name) {
        return StandInServer.commands.get(name);
    }
}
