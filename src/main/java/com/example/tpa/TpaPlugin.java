/*
 * Runs a teleport-request exchange through /tpa, /tpaccept and /tpdeny, keyed by the target
 * player's UUID. A /tpa stores the requester in pending under the target and schedules an expiry
 * task, stored in timeouts under the same key. A /tpaccept or /tpdeny removes both entries and
 * cancels the task. Each target holds at most one request, so a newer /tpa from anyone replaces
 * the older one and restarts the timer.
 */
package com.example.tpa;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TpaPlugin extends JavaPlugin {

    // Maps target player UUID -> requester UUID
    private final Map<UUID, UUID> pending = new HashMap<>();
    // Maps target player UUID -> BukkitTask for timeout
    private final Map<UUID, BukkitTask> timeouts = new HashMap<>();
    // Timeout in ticks (60 seconds = 1200 ticks)
    private static final long TIMEOUT_TICKS = 20L * 60;

    @Override
    public void onEnable() {
        getLogger().info("TpaPlugin enabled");
        // getCommand returns null for a command not declared in the plugin descriptor, so
        // requireNonNull makes enabling fail at once rather than later. All three commands share
        // one executor, which dispatches on the command name.
        Objects.requireNonNull(getCommand("tpa")).setExecutor(this::onCommand);
        Objects.requireNonNull(getCommand("tpaccept")).setExecutor(this::onCommand);
        Objects.requireNonNull(getCommand("tpdeny")).setExecutor(this::onCommand);
    }

    /**
     * Cancels every scheduled expiry so no callback runs after the plugin is disabled, then drops
     * all requests.
     */
    @Override
    public void onDisable() {
        // cancel timeouts
        for (BukkitTask t : timeouts.values()) t.cancel();
        timeouts.clear();
        pending.clear();
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds the sender as a Player; the console and other senders get a message
        // and true, so no usage text is shown.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players may use that command.");
            return true;
        }
        // Switching on the registered command name rather than the typed label means aliases reach
        // the same case.
        String cmd = command.getName().toLowerCase();

        switch (cmd) {
            case "tpa" -> {
                if (args.length != 1) {
                    player.sendMessage("Usage: /tpa <player>");
                    return true;
                }
                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null || !target.isOnline()) {
                    player.sendMessage("Player not found.");
                    return true;
                }
                // If player tries to request themselves
                if (target.getUniqueId().equals(player.getUniqueId())) {
                    player.sendMessage("You cannot request to teleport to yourself.");
                    return true;
                }

                // Add pending request
                pending.put(target.getUniqueId(), player.getUniqueId());
                target.sendMessage(player.getName() + " has requested to teleport to you. Type /tpaccept to accept or /tpdeny to deny.");
                // 1200 ticks divided by 20 ticks per second gives 60.
                player.sendMessage("Teleport request sent to " + target.getName() + ". It will expire in " + (TIMEOUT_TICKS / 20) + " seconds.");

                // Cancel existing timeout if present
                BukkitTask existing = timeouts.get(target.getUniqueId());
                // If the same player sends again, the old task would otherwise match the stored
                // UUID and expire the new request early.
                if (existing != null) existing.cancel();

                BukkitTask task = Bukkit.getScheduler().runTaskLater(this, () -> {
                    UUID req = pending.get(target.getUniqueId());
                    // The UUID check leaves the entry alone if another requester has since taken
                    // this target's slot.
                    if (req != null && req.equals(player.getUniqueId())) {
                        pending.remove(target.getUniqueId());
                        player.sendMessage("Your teleport request to " + target.getName() + " has expired.");
                        if (target.isOnline()) target.sendMessage("Teleport request from " + player.getName() + " has expired.");
                    }
                    // Runs whether or not the request expired, so the map keeps no finished task.
                    timeouts.remove(target.getUniqueId());
                }, TIMEOUT_TICKS);
                timeouts.put(target.getUniqueId(), task);
                return true;
            }

            case "tpaccept" -> {
                // The request and its timer are consumed before any checks, so a request whose
                // requester has gone offline is still used up.
                UUID requesterUUID = pending.remove(player.getUniqueId());
                // cancel timeout
                BukkitTask t = timeouts.remove(player.getUniqueId());
                if (t != null) t.cancel();

                if (requesterUUID == null) {
                    player.sendMessage("No pending teleport requests.");
                    return true;
                }
                Player requester = Bukkit.getPlayer(requesterUUID);
                if (requester == null || !requester.isOnline()) {
                    player.sendMessage("Requester is no longer online.");
                    return true;
                }

                // Teleport requester to the accepter's location
                requester.teleport(player.getLocation());
                requester.sendMessage("Your teleport request was accepted. Teleporting...");
                player.sendMessage("You accepted the teleport request from " + requester.getName() + ".");
                return true;
            }

            case "tpdeny" -> {
                // As with accept, the entry and timer are cleared first, and the requester is told
                // of the denial only if still online.
                UUID req = pending.remove(player.getUniqueId());
                BukkitTask t = timeouts.remove(player.getUniqueId());
                if (t != null) t.cancel();

                if (req == null) {
                    player.sendMessage("No pending teleport requests.");
                    return true;
                }
                Player reqPlayer = Bukkit.getPlayer(req);
                if (reqPlayer != null && reqPlayer.isOnline()) {
                    reqPlayer.sendMessage("Your teleport request to " + player.getName() + " was denied.");
                }
                player.sendMessage("You denied the teleport request.");
                return true;
            }

            default -> {
                // Returning false makes Bukkit send the command's usage message.
                return false;
            }
        }
    }
}
