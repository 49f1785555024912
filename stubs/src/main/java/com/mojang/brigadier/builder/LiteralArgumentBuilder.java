// Stand-in for Brigadier's LiteralArgumentBuilder: builds one literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    public final CommandNode<S> node;

    public LiteralArgumentBuilder(String name) { node = new CommandNode<>(name); }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { node.requirement = requirement; return this; }

    public LiteralArgumentBuilder<S> executes(Command<S> command) { node.command = command; return this; }

    /**
     * A same-named child replaces the earlier one; Brigadier merges them.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) { node.children.put(child.node.name, child.node); return this; }
}
