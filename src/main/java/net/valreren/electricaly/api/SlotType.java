package net.valreren.electricaly.api;

/**
 * Decides which side a slot is laid out on and the direction power flows.
 */
public enum SlotType {
   INPUT, // power flows in
   OUTPUT // power flows out
}
