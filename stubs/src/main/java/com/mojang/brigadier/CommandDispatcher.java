// Stand-in for Brigadier's CommandDispatcher: walks the words of an input down literal nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs the last usable node reached that has a command; words left over are its arguments. */
    public int execute(String input, S source) {
        CommandNode<S> node = root;
        Command<S> command = null;
        for (String word : input.split(" ")) {
            node = node.getChild(word);
            if (node == null || !node.canUse(source)) {
                break;
            }
            if (node.command != null) {
                command = node.command;
            }
        }
        if (command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, input));
    }
}
