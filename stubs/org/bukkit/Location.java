// Stand-in for the Bukkit API: a position only.
package org.bukkit;

public record Location(double x, double y, double z) {
}
