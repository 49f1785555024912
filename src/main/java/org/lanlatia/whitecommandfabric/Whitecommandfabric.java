/*
 * On dedicated server start, points configPath at config/command_whitelist.json under the working
 * directory, loads it into the shared static config read by CommandFilter and both mixins, and
 * registers "whitelistfabric reload" behind the admin permission. loadConfig writes defaults when
 * the file is absent, fills missing message keys through normalize after parsing, and falls back
 * to a fresh default Config on any exception. checkPermission is the single permission gate:
 * players who lack the operator permission are resolved through LuckPerms, and any failure there
 * counts as denial.
 */
package org.lanlatia.whitecommandfabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.luckperms.api.LuckPermsProvider;
import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Whitecommandfabric implements DedicatedServerModInitializer {
    public static final String MOD_ID = "whitelistfabric";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Built once and reused by every checkPermission call.
     */
    private static final class_12087 OPERATOR_PERMISSION = new class_12087.class_12089(class_12094.field_63200);

    /**
     * Must be assigned before loadConfig runs; otherwise configPath.getParent() throws, the catch
     * block logs it, and defaults are used.
     */
    private static Path configPath;
    /**
     * Replaced wholesale on each load rather than mutated, and other classes read the field on
     * every call, so they see the new instance after a reload.
     */
    public static Config config = new Config();

    /**
     * The field initializers serve both as the defaults written to a new file and as the values
     * kept for keys absent from the JSON, since Gson builds the object through its no-arg
     * constructor.
     */
    public static class Config {
        public Map<String, String> messages = new HashMap<>(Map.of(
            "reload_success", "§a[WhiteListFabric] Конфиг успешно перезагружен!",
            "unknown_command", "Unknown or incomplete command, see below for error"
        ));
        public List<String> defaultCommands = List.of("spawn", "msg", "w", "tell", "help", "rules");
        public Map<String, List<String>> groups = new HashMap<>(Map.of(
            "vip", List.of("feed", "heal", "fly"),
            "premium", List.of("tpahere", "ext", "craft")
        ));

        /**
         * Covers keys that the JSON sets to null or omits; putIfAbsent keeps any message the admin
         * has set and adds only missing ones.
         */
        public void normalize() {
            if (messages == null) messages = new HashMap<>();
            messages.putIfAbsent("reload_success", "§a[WhiteListFabric] Конфиг успешно перезагружен!");
            messages.putIfAbsent("unknown_command", "Unknown or incomplete command, see below for error");
            // An empty default list means players get only their group commands plus the mod
            // command.
            if (defaultCommands == null) defaultCommands = List.of();
            if (groups == null) groups = new HashMap<>();
        }
    }

    @Override
    public void onInitializeServer() {
        configPath = Path.of(System.getProperty("user.dir"), "config", "command_whitelist.json");
        loadConfig();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(class_2170.method_9247(MOD_ID)
                .requires(source -> checkPermission(source, "commandwhitelist.admin"))
                .then(class_2170.method_9247("reload")
                    .executes(context -> {
                        loadConfig();
                        String reply = config.messages.get("reload_success");
                        context.getSource().method_9226(() -> class_2561.method_43470(reply), false);
                        // Brigadier treats the returned int as the command's result count; 1 marks
                        // success.
                        return 1;
                    })
                )
            )
        );

        LOGGER.info("WhiteListFabric initialized");
    }

    public static void loadConfig() {
        try {
            Files.createDirectories(configPath.getParent());
            if (Files.notExists(configPath)) {
                // The default object is written out so admins get an editable file on first start.
                config = new Config();
                saveConfig();
                return;
            }

            try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                Config loadedConfig = GSON.fromJson(reader, Config.class);
                // Gson returns null for an empty file, which is treated like a missing one.
                config = loadedConfig == null ? new Config() : loadedConfig;
                config.normalize();
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load command whitelist config, using defaults", e);
            // The file on disk is not rewritten here, so a malformed file stays in place for
            // correction and is read again on the next reload.
            config = new Config();
        }
    }

    private static void saveConfig() throws IOException {
        try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
            GSON.toJson(config, writer);
        }
    }

    public static boolean checkPermission(class_2168 source, String permission) {
        // Non-player sources (console, command blocks) and operators always pass
        if (source.method_44023() == null) return true;
        if (source.method_75037().hasPermission(OPERATOR_PERMISSION)) return true;

        try {
            return LuckPermsProvider.get().getPlayerAdapter(class_3222.class).getUser(source.method_44023())
                    .getCachedData()
                    .getPermissionData()
                    .checkPermission(permission.toLowerCase(Locale.ROOT))
                    .asBoolean();
        } catch (LinkageError | RuntimeException e) {
            LOGGER.debug("Permission check failed for {}", permission, e);
            return false;
        }
    }
}
