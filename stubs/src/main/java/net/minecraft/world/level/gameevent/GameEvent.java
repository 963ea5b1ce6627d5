// Stand-in for Minecraft's GameEvent: not the real host.
package net.minecraft.world.level.gameevent;

/** Game events only feed vibration listeners, which the stand-in lacks. */
public record GameEvent(String name) {
    public static final GameEvent BLOCK_OPEN = new GameEvent("block_open");
    public static final GameEvent BLOCK_CLOSE = new GameEvent("block_close");
}
