/*
 * Decides whether a sender may run a command by comparing the command's lowercase root word
 * against a set built from the config's default commands plus the commands of each group whose
 * "commandwhitelist.group.<name>" permission the sender holds. isCommandAllowed returns true
 * before building that set in three cases: source.method_9228() is null, the bypass permission
 * passes, or the root is empty or the mod's own command. Typed input and config entries both go
 * through getRootCommand, so "/Spawn home" and "spawn" match.
 */
package org.lanlatia.whitecommandfabric;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2168;

public final class CommandFilter {
    private static final String MOD_COMMAND = "whitelistfabric";

    private CommandFilter() {
    }

    public static boolean isCommandAllowed(class_2168 source, String fullCommand) {
        if (source.method_9228() == null) {
            return true;
        }
        if (Whitecommandfabric.checkPermission(source, "commandwhitelist.bypass")) {
            return true;
        }

        String rootCommand = getRootCommand(fullCommand);
        // An empty root comes from null, blank or bare "/" input, which is let through to the
        // normal command handling.
        if (rootCommand.isEmpty() || MOD_COMMAND.equals(rootCommand)) {
            return true;
        }

        return getAllowedCommands(source).contains(rootCommand);
    }

    public static Set<String> getAllowedCommands(class_2168 source) {
        Set<String> allowedCommands = new HashSet<>();
        addCommands(allowedCommands, Whitecommandfabric.config.defaultCommands);

        for (Map.Entry<String, List<String>> entry : Whitecommandfabric.config.groups.entrySet()) {
            // Group keys are lowercased before building the permission node, so a config key "VIP"
            // is checked as "commandwhitelist.group.vip".
            String groupName = entry.getKey().toLowerCase(Locale.ROOT);
            if (Whitecommandfabric.checkPermission(source, "commandwhitelist.group." + groupName)) {
                addCommands(allowedCommands, entry.getValue());
            }
        }

        // The mod's own root is always added so CommandTabMixin, which prunes by this set, keeps
        // it in the tree.
        allowedCommands.add(MOD_COMMAND);
        return allowedCommands;
    }

    private static String getRootCommand(String fullCommand) {
        // Example: "  /TP me" is trimmed to "/TP me", loses the slash to become "TP me", is cut at
        // the first space to "TP", and is returned as "tp".
        String cleanCommand = fullCommand == null ? "" : fullCommand.trim();
        if (cleanCommand.startsWith("/")) {
            cleanCommand = cleanCommand.substring(1);
        }
        int argumentStart = cleanCommand.indexOf(' ');
        String rootCommand = argumentStart == -1 ? cleanCommand : cleanCommand.substring(0, argumentStart);
        return rootCommand.toLowerCase(Locale.ROOT);
    }

    private static void addCommands(Set<String> target, List<String> commands) {
        if (commands == null) {
            return;
        }
        for (String command : commands) {
            // Null and blank entries are skipped; a config entry like "/heal all" is stored as
            // "heal".
            if (command != null && !command.isBlank()) {
                target.add(getRootCommand(command));
            }
        }
    }
}
