/*
 * Declares the block capability through which a device is found at a world position, and a helper
 * that queries it.
 */
package net.valreren.electricaly.api;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.valreren.electricaly.Electricaly;

import org.jetbrains.annotations.Nullable;

public final class ElectricalyCapabilities {
   /**
    * A Void context means lookups take no side, so a device answers the same whichever face is
    * asked.
    */
   public static final BlockCapability<IElectricDevice, Void> DEVICE = BlockCapability.createVoid(
         ResourceLocation.fromNamespaceAndPath(Electricaly.MOD_ID, "device"), IElectricDevice.class);

   private ElectricalyCapabilities() {}

   @Nullable
   public static IElectricDevice device(Level level, BlockPos pos) {
      // Yields null when nothing at pos provides the capability.
      return level.getCapability(DEVICE, pos, null);
   }
}
