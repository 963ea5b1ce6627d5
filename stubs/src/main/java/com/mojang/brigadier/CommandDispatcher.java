// Stand-in for brigadier's CommandDispatcher: not the real host.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }


    /** Walks the tree word by word (literals before arguments, only nodes the source may use) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Strips a leading slash, which brigadier itself does not. Arguments here are single
        // words, never quoted or greedy.
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] words = line.trim().isEmpty() ? new String[0] : line.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            CommandSyntaxException argError = null;
            for (CommandNode<S> c : node.getChildren())
                if (c.getArgument() == null && c.getName().equals(word) && c.canUse(source)) { next = c; break; }
            if (next == null) for (CommandNode<S> c : node.getChildren()) {
                if (c.getArgument() == null || !c.canUse(source)) continue;
                try { args.put(c.getName(), c.getArgument().parse(word)); next = c; break; }
                catch (CommandSyntaxException e) { argError = e; }
            }
            if (next == null) throw argError != null ? argError : new CommandSyntaxException("Unknown or incomplete command at '" + word + "': " + input);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }
}
