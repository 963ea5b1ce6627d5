/*
 * Registers the mod's item data component types through one deferred register: a pending wiring
 * record and four integer values. Each type is both persistent, saved with a Codec, and network
 * synchronized, sent to clients with a stream codec, so a value set on a stack survives saving and
 * reaches clients. The holders are filled only once COMPONENTS has been attached to the mod event
 * bus and registration has run. ByteBufCodecs.VAR_INT sends small non-negative values in few
 * bytes, while a negative value takes five.
 */
package net.valreren.electricaly.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.item.PendingWire;

/**
 * Holds only static registry handles and is never instantiated.
 */
public final class ModComponents {
    /**
     * The name given to each register call becomes the path of the component id, so "wire_color"
     * gives electricaly:wire_color; registering the same name twice here fails at registration.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "electricaly");

    /** An in-progress wiring on a wire tool, pending the second click. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PendingWire>> PENDING_WIRE =
            COMPONENTS.register("pending_wire", () -> DataComponentType.<PendingWire>builder()
                    .persistent(PendingWire.CODEC)
                    .networkSynchronized(PendingWire.STREAM_CODEC)
                    .build());

    /** The colour of newly placed wire. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WIRE_COLOR =
            COMPONENTS.register("wire_color", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /** The slack of newly placed wire. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WIRE_SLACK =
            COMPONENTS.register("wire_slack", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /** A stored RF frequency. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RF_FREQUENCY =
            COMPONENTS.register("rf_frequency", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /** Drone battery charge. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRONE_CHARGE =
            COMPONENTS.register("drone_charge", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());

    /**
     * Private so no instance can be created.
     */
    private ModComponents() {
    }
}
