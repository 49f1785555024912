// Stand-in for Minecraft's command manager (a few plain commands beside the mods' ones), for the
// dedicated server's console (standard input) and for the LuckPerms mod.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.io.*;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.luckperms.api.*;
import net.luckperms.api.util.Tristate;

public class class_2170 {
    private static final Map<String, class_3222> PLAYERS = new HashMap<>();
    private static final Map<class_3222, Set<String>> NODES = new HashMap<>();

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        for (String name : List.of("help", "spawn", "tell", "gamemode", "fly")) {
            dispatcher.register(method_9247(name).executes(context -> {
                context.getSource().method_9213(class_2561.method_43470("ran /" + context.getInput()));
                return 1;
            }));
        }
        CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return new LiteralArgumentBuilder<>(name); }

    public void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (IllegalArgumentException e) {
            // Minecraft follows this line with the failing input and a marker; this stub prints
            // only the first line.
            source.method_9213(class_2561.method_43470("Unknown or incomplete command, see below for error"));
        }
    }

    /**
     * The nodes map is ignored and redirects are not followed; Minecraft uses the map to point
     * redirects at the copied nodes.
     */
    private static <S> void method_9239(CommandNode<S> root, CommandNode<S> newRoot, S source, Map<CommandNode<S>, CommandNode<S>> nodes) {
        for (CommandNode<S> child : root.getChildren()) {
            if (child.requirement.test(source)) {
                CommandNode<S> copy = new CommandNode<>(child.name);
                copy.requirement = child.requirement;
                copy.command = child.command;
                newRoot.children.put(copy.name, copy);
                method_9239(child, copy, source, nodes);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms(LuckPerms.class, null));
        class_2170 commands = new class_2170();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "as" -> new class_3244(player(words[1]), commands)
                    .method_43667(new class_7472(line.substring(4 + words[1].length()).replaceFirst("^/", "")));
                case "tree" -> {
                    RootCommandNode<class_2168> tree = new RootCommandNode<>();
                    method_9239(commands.dispatcher.root, tree, player(words[1]).method_64396(), new HashMap<>());
                    System.out.println(String.join(" ", new TreeSet<>(tree.children.keySet())));
                }
                case "op" -> player(words[1]).operator = true;
                // Only the node, the sixth word of 'lp user NAME permission set NODE', is kept;
                // LuckPerms' optional true or false is ignored.
                case "lp" -> NODES.computeIfAbsent(player(words[2]), player -> new HashSet<>()).add(words[5]);
                default -> commands.execute(new class_2168(null), line);
            }
        }
    }

    private static class_3222 player(String name) {
        return PLAYERS.computeIfAbsent(name, class_3222::new);
    }

    /** The LuckPerms calls the mod makes: each hands on the player; checkPermission answers from its nodes. */
    private static Object luckPerms(Class<?> type, Object player) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) ->
            method.getReturnType() == Tristate.class ? Tristate.of(NODES.getOrDefault(player, Set.of()).contains(arguments[0]))
                : luckPerms(method.getReturnType(), arguments != null && arguments[0] instanceof class_3222 ? arguments[0] : player));
    }
}
