package net.valreren.electricaly.api;

import net.minecraft.network.chat.Component;

/**
 * One adjustable integer property of a device, clamped to its bounds.
 */
public record DeviceProperty(String id, int min, int max, String unit) {
   public Component label() {
      return Component.translatable("property.electricaly." + id);
   }

   /**
    * Assumes min is at most max; if not, the result is always min.
    */
   public int clamp(int value) {
      return Math.max(min, Math.min(max, value));
   }
}
