package net.valreren.electricaly.api;

import net.minecraft.network.chat.Component;

public record SlotDef(String id, SlotType type, String label) {
   /** Numbered slot ids, e.g. in(2) gives "power_in_2" and out(0) "power_out_0". */
   public static String in(int n) { return "power_in_" + n; }
   public static String out(int n) { return "power_out_" + n; }

   /** Input slot labelled with its id. */
   public static SlotDef in(String id) { return new SlotDef(id, SlotType.INPUT, id); }
   /** Output slot labelled with its id. */
   public static SlotDef out(String id) { return new SlotDef(id, SlotType.OUTPUT, id); }
   /** Named slot. */
   public static SlotDef in(String id, String label) { return new SlotDef(id, SlotType.INPUT, label); }
   /** Named slot. */
   public static SlotDef out(String id, String label) { return new SlotDef(id, SlotType.OUTPUT, label); }

   /** Translated name of the slot with {@code slotId} on this device. */
   public static Component nameOf(IElectricDevice device, String slotId) {
      // Falls back to the id's own translation key when the device is null or lacks the slot.
      if (device != null) for (SlotDef s : device.getSlots()) if (s.id().equals(slotId)) return s.displayName();
      return Component.translatable("slot.electricaly." + slotId);
   }

   public boolean isInput() {
      return type == SlotType.INPUT;
   }

   public boolean isOutput() {
      return type == SlotType.OUTPUT;
   }

   /** Translatable label under the key {@code slot.electricaly.<label>}. */
   public Component displayName() {
      return Component.translatable("slot.electricaly." + label);
   }
}
