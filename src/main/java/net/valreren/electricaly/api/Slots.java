/*
 * Holds the shared slot id strings that devices use when building their SlotDef lists. Slots are
 * matched by string equality in IElectricDevice.getSlot and getSlotIndex, so changing a value
 * renames that slot wherever it is used, along with its translation key.
 */
package net.valreren.electricaly.api;

/**
 * Built-in slot ids. An id also forms the translation key
 * {@code slot.electricaly.<id>} that {@link SlotDef#nameOf} falls back to.
 */
public final class Slots {
   /**
    * Never instantiated; constants only.
    */
   private Slots() {}
   /** Generic input slot id. */
   public static final String POWER_IN = "power_in";
   /** Generic output slot id. */
   public static final String POWER_OUT = "power_out";

   /**
    * Two separate inputs for devices that combine a pair of signals.
    */
   public static final String INPUT_A = "input_a";
   public static final String INPUT_B = "input_b";

   /**
    * A set/reset pair of inputs.
    */
   public static final String SET = "set";
   public static final String RESET = "reset";

   public static final String TOGGLE = "toggle";
   public static final String OPEN = "open";
   public static final String CLOSE = "close";
   public static final String LOCK = "lock";

   public static final String BLOCK = "block";

   /**
    * Step and clear inputs for a counting device.
    */
   public static final String INCREMENT = "increment";
   public static final String DECREMENT = "decrement";
   public static final String CLEAR = "clear";

   /**
    * Extra outputs beside the main power_out.
    */
   public static final String BRANCH_OUT = "branch_out";
   public static final String INVERTED_OUT = "inverted_out";

   /**
    * Distinct from FULLY_CHARGED_DRONE, so a battery's charged signal and a drone's are separate
    * slots.
    */
   public static final String FULLY_CHARGED = "fully_charged";

   public static final String FORCE_START = "force_start";
   public static final String FORCE_STOP = "force_stop";

   public static final String EVENTS = "events";

   public static final String STORAGE_FULL = "storage_full";
   public static final String STORAGE_EMPTY = "storage_empty";

   public static final String EXPLOSION = "explosion";

   /**
    * Turret status outputs.
    */
   public static final String HAS_TARGET = "has_target";
   public static final String NO_AMMO = "no_ammo";

   public static final String DOCKED = "docked";
   /**
    * The field name differs from its value; the translation key comes from the value,
    * slot.electricaly.drone_charged.
    */
   public static final String FULLY_CHARGED_DRONE = "drone_charged";
}
