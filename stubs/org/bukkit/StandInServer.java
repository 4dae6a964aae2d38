// Stand-in for a Minecraft server: loads the plug-in, then runs the console lines in README.md.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    public static final Map<String, PluginCommand> commands = new HashMap<>();
    static final Map<String, OnlinePlayer> players = new HashMap<>();
    static final List<Task> tasks = new ArrayList<>();
    static final CommandSender console = message -> System.out.println("[console] " + message);
    static long now;

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = load();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) line(in.nextLine());
        plugin.onDisable();
    }

    // Empties the server first, so nothing carries over from an earlier load.
    public static JavaPlugin load() throws Exception {
        players.clear();
        tasks.clear();
        Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put((String) name, new PluginCommand((String) name));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public static void line(String line) {
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> players.put(w[1], new OnlinePlayer(w[1], new Location(
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]))));
            case "quit" -> players.remove(w[1]).online = false;
            case "wait" -> {
                long end = now + Long.parseLong(w[1]);
                while (!tasks.isEmpty() && tasks.get(0).due <= end) tasks.remove(0).run.run();
                now = end;
            }
            default -> {
                int at = w[0].startsWith("/") ? 0 : 1;
                String label = w[at].substring(1);
                commands.get(label).execute(at == 0 ? console : players.get(w[0]), label,
                        Arrays.copyOfRange(w, at + 1, w.length));
            }
        }
    }

    static BukkitTask runTaskLater(Plugin plugin, Runnable run, long delay) {
        Task task = new Task(now + delay, run);
        tasks.add(task);
        // A stable sort: tasks due on the same tick run in the order they were scheduled.
        tasks.sort(Comparator.comparingLong(Task::due));
        return task;
    }

    private record Task(long due, Runnable run) implements BukkitTask {
        public void cancel() {
            tasks.remove(this);
        }
    }

    static final class OnlinePlayer implements Player {
        final String name;
        Location location;
        boolean online = true;

        OnlinePlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        public UUID getUniqueId() {
            // Bukkit takes the id from the account, but here it comes from the name alone, so
            // rejoining keeps the same id.
            return UUID.nameUUIDFromBytes(name.getBytes());
        }

        public String getName() {
            return name;
        }

        public boolean isOnline() {
            return online;
        }

        public Location getLocation() {
            return location;
        }

        /**
         * Always succeeds and prints the move, whereas Bukkit's teleport can return false.
         */
        public boolean teleport(Location location) {
            this.location = location;
            System.out.println(name + " now stands at " + location);
            return true;
        }

        public void sendMessage(String message) {
            if (online) System.out.println("[" + name + "] " + message);
        }
    }
}
