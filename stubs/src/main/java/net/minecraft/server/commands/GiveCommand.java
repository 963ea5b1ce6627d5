// Stand-in for Minecraft's GiveCommand: not the real host.
package net.minecraft.server.commands;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** {@code give <targets> <item> [count]}: targets a player name, @a, @p or @s; what does not fit drops at the feet. */
public final class GiveCommand {
    private GiveCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        ArgumentType<String> word = w -> w;
        dispatcher.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", word).then(Commands.argument("item", word)
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        String target = c.getArgument("targets", String.class);
        ResourceLocation id = ResourceLocation.parse(c.getArgument("item", String.class));
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + id + "'");
        // Any target starting with @ selects every logged-in player, unlike Minecraft, where @p
        // and @s pick a single one.
        List<ServerPlayer> players = c.getSource().getServer().getPlayerList().getPlayers().stream()
                .filter(p -> target.startsWith("@") || p.getGameProfile().getName().equals(target)).toList();
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        for (ServerPlayer p : players) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
            if (!p.getInventory().add(stack)) p.drop(stack, false);
        }
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to " + target), true);
        return players.size();
    }
}
