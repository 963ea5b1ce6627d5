// Stand-in for brigadier's CommandNode: not the real host.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** A literal word (argument == null) or a named argument, with its children and optional command. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> argument;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> argument, Command<S> command, Predicate<S> requirement) {
        this.name = name; this.argument = argument; this.command = command; this.requirement = requirement;
    }

    public String getName() { return name; }
    public ArgumentType<?> getArgument() { return argument; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        // Only children merge. Brigadier would also take the newcomer's command.
        for (CommandNode<S> c : node.getChildren()) old.addChild(c);
    }
}
