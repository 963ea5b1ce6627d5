// Stand-in for brigadier's ArgumentType: not the real host.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns one whitespace-separated word of the command line into a value. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
