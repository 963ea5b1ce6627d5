// Stand-in for Minecraft's ClickType: not the real host.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
