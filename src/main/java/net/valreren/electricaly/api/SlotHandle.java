package net.valreren.electricaly.api;

import net.minecraft.world.phys.Vec3;

/**
 * The resolved world position of one slot's connection point.
 */
public record SlotHandle(SlotDef slot, Vec3 position) {
}
