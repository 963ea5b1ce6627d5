package net.valreren.electricaly.api;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.valreren.electricaly.Config;

import org.jetbrains.annotations.Nullable;

/**
 * The device contract: slots, per-slot input and output, constant usage,
 * a display name and the world positions of the connection points.
 */
public interface IElectricDevice {
   Level getDeviceLevel();

   BlockPos getDevicePos();

   /** The device's connection slots, inputs and outputs. */
   List<SlotDef> getSlots();

   /** Find a slot by id. */
   default SlotDef getSlot(String id) {
      for (SlotDef s : getSlots()) if (s.id().equals(id)) return s;
      return null;
   }

   /**
    * Returns -1 for an unknown id, so the result must be checked before indexing.
    */
   default int getSlotIndex(String id) {
      List<SlotDef> slots = getSlots();
      for (int i = 0; i < slots.size(); i++) if (slots.get(i).id().equals(id)) return i;
      return -1;
   }

   /** Watts arriving at the given input slot. */
   int getInput(String slotId);

   /** Watts this device sends out at the given output slot. */
   int getOutput(String slotId);

   /** Constant draw in watts. */
   int getUsage();

   Component getDeviceName();

   /** World positions of the connection points, one per slot. */
   List<SlotHandle> getSlotHandles(BlockPos pos, @Nullable Direction facing);

   /** Optional extra status lines. */
   default void appendStatus(List<Component> lines) {}

   /** Maximum wire length in blocks. */
   default int maxWireLength() {
      return Config.MAX_WIRE_LENGTH.get();
   }
}
