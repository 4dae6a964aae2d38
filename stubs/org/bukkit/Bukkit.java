// Bukkit API stand-in, answered from StandInServer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    public static Player getPlayerExact(String name) {
        // Case-sensitive here, unlike Bukkit, which ignores case.
        return StandInServer.players.get(name);
    }

    public static Player getPlayer(UUID id) {
        return StandInServer.players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer::runTaskLater;
    }
}
