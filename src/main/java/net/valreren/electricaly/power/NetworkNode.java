package net.valreren.electricaly.power;

import net.valreren.electricaly.api.IElectricDevice;

/**
 * A device tracked by {@link PowerNetwork}: it already declares its slots
 * (through {@link IElectricDevice}); this adds the circuit solver's callbacks.
 */
public interface NetworkNode extends IElectricDevice, PowerSimulator.Node {

    /** Called after each solve. */
    void onSettled();

    /** Called once per server tick, after any solve, for the device's timed logic. */
    void networkTick();

    /**
     * A wire touching this device was laid or cut (either end). No solve is implied.
     * No-op by default.
     */
    default void onWiresChanged() {
    }
}
