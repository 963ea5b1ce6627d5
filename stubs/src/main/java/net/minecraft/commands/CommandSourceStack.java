// Stand-in for Minecraft's CommandSourceStack: not the real host.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where and with what permission level; replies go to standard output. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permissionLevel, String textName) {
        this.server = server; this.level = level; this.position = position;
        this.permissionLevel = permissionLevel; this.textName = textName;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * Prints and ignores broadcastToAdmins; the host sends it to the source and, when set, on to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { System.out.println(message.get().getString()); }
    public void sendFailure(Component message) { System.out.println("[failure] " + message.getString()); }
    public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
}
