package net.valreren.electricaly.blockentity.logic;

/** A block tuned to a wireless frequency. */
public interface RfTuned {
    /**
     * The wireless frequency this block is tuned to.
     */
    int getFrequency();
}
