// Stand-in for Minecraft's command manager: a few plain commands, the mods' commands, and the
// tree copied for each source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        for (String name : List.of("help", "spawn", "tell", "gamemode", "fly")) {
            dispatcher.register(method_9247(name).executes(context -> {
                context.getSource().method_9226(() -> class_2561.method_43470("ran /" + context.getInput()), false);
                return 1;
            }));
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public void execute(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470("Unknown or incomplete command, see below for error"));
        }
    }

    public RootCommandNode<class_2168> tree(class_2168 source) {
        RootCommandNode<class_2168> root = new RootCommandNode<>();
        method_9239(dispatcher.getRoot(), root, source, new HashMap<>());
        return root;
    }

    private static <S> void method_9239(CommandNode<S> root, CommandNode<S> newRoot, S source,
            Map<CommandNode<S>, CommandNode<S>> nodes) {
        for (CommandNode<S> child : root.getChildren()) {
            if (child.canUse(source)) {
                CommandNode<S> copy = new CommandNode<>(child.getName());
                copy.requirement = child.requirement;
                copy.command = child.command;
                newRoot.addChild(copy);
                nodes.put(child, copy);
                method_9239(child, copy, source, nodes);
            }
        }
    }
}
