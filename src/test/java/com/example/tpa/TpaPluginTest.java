/*
 * Drives the teleport-request plug-in named in plugin.yml through StandInServer console lines and
 * compares the printed messages with the expected text. Each test starts from a fresh load with
 * alice at (0, 64, 0) and bob at (100, 70, -50). The cases cover sending, refusing, accepting and
 * denying requests, expiry after 1200 ticks, replacement by a later request, and dropping requests
 * on disable.
 */
package com.example.tpa;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TpaPluginTest {

    private static final String NO_PENDING = "[bob] No pending teleport requests.\n";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private JavaPlugin plugin;

    @Before
    public void start() throws Exception {
        plugin = StandInServer.load();
        System.setOut(new PrintStream(out));
        check("", "join alice 0 64 0", "join bob 100 70 -50");
    }

    // Runs the lines; only what the last one prints is checked.
    private void check(String expected, String... lines) {
        for (String line : lines) {
            out.reset();
            StandInServer.line(line);
        }
        assertEquals(expected, out.toString());
    }

    @Test
    public void tpaSendsRequest() {
        check("[bob] alice has requested to teleport to you. Type /tpaccept to accept or /tpdeny to deny.\n"
                + "[alice] Teleport request sent to bob. It will expire in 60 seconds.\n", "alice /tpa bob");
    }

    @Test
    public void tpaRefusals() {
        check("[alice] Usage: /tpa <player>\n", "alice /tpa");
        // bo is not an exact player name, so it is refused rather than matched to bob.
        check("[alice] Player not found.\n", "alice /tpa bo");
        check("[alice] You cannot request to teleport to yourself.\n", "alice /tpa alice");
        // With no player name first, the line is sent by the console sender.
        check("[console] Only players may use that command.\n", "/tpa alice");
    }

    @Test
    public void tpacceptMovesRequesterToAccepter() {
        check("alice now stands at Location[x=100.0, y=70.0, z=-50.0]\n"
                + "[alice] Your teleport request was accepted. Teleporting...\n"
                + "[bob] You accepted the teleport request from alice.\n", "alice /tpa bob", "bob /tpaccept");
    }

    @Test
    public void tpacceptWithoutUsableRequest() {
        check(NO_PENDING, "bob /tpaccept");
        check("[bob] Requester is no longer online.\n", "alice /tpa bob", "quit alice", "bob /tpaccept");
        check(NO_PENDING, "join alice 0 64 0", "bob /tpaccept");
    }

    @Test
    public void tpdenyTellsBoth() {
        check("[alice] Your teleport request to bob was denied.\n"
                + "[bob] You denied the teleport request.\n", "alice /tpa bob", "bob /tpdeny");
        check(NO_PENDING, "bob /tpdeny");
    }

    @Test
    public void requestExpiresAfter1200Ticks() {
        // The request falls due 1200 ticks after it is sent, so 1199 ticks fall one short and the
        // next wait reaches it.
        check("", "alice /tpa bob", "wait 1199");
        check("[alice] Your teleport request to bob has expired.\n"
                + "[bob] Teleport request from alice has expired.\n", "wait 1");
        check(NO_PENDING, "bob /tpaccept");
    }

    @Test
    public void laterRequestReplacesEarlier() {
        // Alice's request would fall due at tick 1200, which the waits pass silently (600 + 1199 =
        // 1799); carol's, sent at tick 600, falls due at 1800.
        check("", "join carol 0 0 0", "alice /tpa bob", "wait 600", "carol /tpa bob", "wait 1199");
        check("[carol] Your teleport request to bob has expired.\n"
                + "[bob] Teleport request from carol has expired.\n", "wait 1");
    }

    @Test
    public void disableDropsPendingRequests() {
        StandInServer.line("alice /tpa bob");
        plugin.onDisable();
        // 1200 ticks would reach the old expiry, yet nothing is printed.
        check("", "wait 1200");
        check(NO_PENDING, "bob /tpaccept");
    }
}
