// Stand-in for Minecraft's CloudStatus: not the real host.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
