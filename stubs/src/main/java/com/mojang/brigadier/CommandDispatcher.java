// Stand-in for Brigadier's CommandDispatcher: runs the last usable node with a command on the input's path.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public final RootCommandNode<S> root = new RootCommandNode<>();

    public void register(LiteralArgumentBuilder<S> command) { root.children.put(command.node.name, command.node); }

    public int execute(String input, S source) {
        CommandNode<S> node = root;
        Command<S> command = null;
        for (String word : input.split(" ")) {
            node = node.children.get(word);
            if (node == null || !node.requirement.test(source)) {
                break;
            }
            command = node.command != null ? node.command : command;
        }
        // Brigadier throws CommandSyntaxException, also for unmatched extra words; this stub runs
        // the last command met.
        if (command == null) {
            throw new IllegalArgumentException(input);
        }
        return command.run(new CommandContext<>(source, input));
    }
}
