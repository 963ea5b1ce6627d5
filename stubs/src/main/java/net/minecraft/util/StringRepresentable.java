// Stand-in for Minecraft's StringRepresentable: not the real host.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
