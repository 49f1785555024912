// Stand-in for Brigadier's CommandNode: a literal node with its requirement, command and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    public final String name;
    public Predicate<S> requirement = source -> true;
    public Command<S> command;

    public CommandNode(String name) { this.name = name; }

    public String getName() { return name; }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }
}
