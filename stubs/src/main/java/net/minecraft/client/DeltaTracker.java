// Stand-in for Minecraft's DeltaTracker: not the real host.
package net.minecraft.client;

/** How far the frame is between two ticks (0..1). */
@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = paused -> 1f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
