/*
 * Runs the mod end to end: each test starts a separate JVM from the test class path through
 * net.fabricmc.loader.Launcher, optionally writing the whitelist config into a temporary folder
 * first, then feeds console lines to the server's standard input and asserts on its merged output.
 * start must come before send and end. end closes standard input, which ends the server's read
 * loop, and then returns everything the server printed. Each output line is prefixed with its
 * source, such as [bob] or [Server], so the asserted sequences show which commands ran for whom.
 */
package org.lanlatia.whitecommandfabric;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.util.Scanner;

import net.minecraft.class_3222;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Server process of the current test; a second start replaces it, so a test ends each run
     * before starting the next.
     */
    private Process server;

    private Path config() {
        return folder.getRoot().toPath().resolve("config/command_whitelist.json");
    }

    /**
     * A null config leaves the file absent, so the mod writes and uses its defaults; the given
     * lines are sent right after launch and wait in the pipe until the server reads them.
     */
    private void start(String config, String... lines) throws IOException {
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        // The temporary folder is the working directory, so config/command_whitelist.json resolves
        // inside it; stderr is merged so exceptions appear in the text end() returns.
        server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.Launcher")
            .directory(folder.getRoot()).redirectErrorStream(true).start();
        send(lines);
    }

    private void send(String... lines) throws IOException {
        // The trailing newline completes the last line for the server's readLine.
        server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes("UTF-8"));
        server.getOutputStream().flush();
    }

    private String end() throws IOException {
        // Closing input gives the server's read loop end of file; readAllBytes then blocks until
        // the process closes its output.
        server.getOutputStream().close();
        return new String(server.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void startCreatesTheDefaultConfig() throws Exception {
        start(null);
        assertThat(end(), containsString("WhiteListFabric initialized"));
        // Compares parsed JSON trees, so whitespace in the written file does not matter.
        assertEquals(new Gson().toJsonTree(new Whitecommandfabric.Config()), new JsonParser().parse(Files.readString(config())));
    }

    @Test
    public void reloadReadsTheChangedFile() throws Exception {
        start("{'messages': {'unknown_command': '-'}}", "as bob gamemode");
        // Blocks until bob's first denial shows the custom message, so the file is rewritten only
        // after the server has read the first version.
        assertNotNull(new Scanner(server.getInputStream()).findWithinHorizon("\\[bob] -", 0));
        Files.writeString(config(), "{'defaultCommands': ['gamemode'], 'messages': {'reload_success': 'new', 'unknown_command': '-'}}");
        send("whitelistfabric reload", "as bob gamemode", "as bob whitelistfabric reload",
            "lp user carol permission set commandwhitelist.admin", "as carol whitelistfabric reload");
        // After reload the console sees the new text, bob may run gamemode, bob's reload gets the
        // server's generic error, and carol, granted the admin node, gets the new reload_success
        // text.
        assertThat(end(), containsString("[Server] new\n[bob] ran /gamemode\n[bob] Unknown or incomplete command, see below for error\n[carol] new\n"));
    }

    @Test
    public void gateRunsOnlyAllowedCommands() throws Exception {
        // Also: "tell player" allows tell, null is skipped, group names match in any case.
        start("{'defaultCommands': ['tell player', null], 'groups': {'VIP': ['fly']}, 'messages': {'unknown_command': '-'}}",
            "as bob tell x", "as bob gamemode", "as bob fly", "lp user carol permission set commandwhitelist.group.vip", "as carol fly",
            "op alice", "as alice gamemode", "lp user dave permission set commandwhitelist.bypass", "as dave gamemode");
        // bob runs tell despite the extra word but gets '-' for gamemode and fly; carol's
        // lower-case group node matches VIP; operator alice and bypass holder dave run gamemode.
        assertThat(end(), containsString("[bob] ran /tell x\n[bob] -\n[bob] -\n[carol] ran /fly\n[alice] ran /gamemode\n[dave] ran /gamemode\n"));
    }

    @Test
    public void treeHoldsOnlyAllowedRoots() throws Exception {
        start(null, "tree bob", "op alice", "tree alice");
        // bob sees only the default roots; operator alice sees every root, printed sorted.
        assertThat(end(), containsString("\nhelp spawn tell\nfly gamemode help spawn tell whitelistfabric\n"));
    }

    @Test
    public void badConfigsFallBackToDefaults() throws Exception {
        // An empty file and a malformed one both give bob the same default roots.
        for (String config : new String[] {"", "{"}) {
            start(config, "tree bob");
            assertThat(end(), containsString("\nhelp spawn tell\n"));
        }
        start("{'messages': {'unknown_command': null}, 'defaultCommands': null, 'groups': null}", "tree bob", "as bob spawn");
        // The empty line after initialized is bob's tree with no roots; his spawn then ends in the
        // server's generic error.
        assertThat(end(), containsString("initialized\n\n[bob] Unknown or incomplete command"));
    }

    @Test
    public void checkPermissionWithoutLuckPermsDeniesPlayers() {
        // Runs in this JVM, where no LuckPerms provider was registered; a non-operator player must
        // be refused.
        assertFalse(Whitecommandfabric.checkPermission(new class_3222("bob").method_64396(), "commandwhitelist.bypass"));
    }
}
