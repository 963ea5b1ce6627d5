// Stand-in for brigadier's IntegerArgumentType: not the real host.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }

    @Override public Integer parse(String word) throws CommandSyntaxException {
        int v;
        try { v = Integer.parseInt(word); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + word + "'"); }
        if (v < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + v);
        if (v > max) throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + v);
        return v;
    }
}
