package net.valreren.electricaly.blockentity.source;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/**
 * Akkumulátor. A kapacitás {@code W·perc} egységben adott, a tárolt energia
 * {@code W·tick} egységben számolódik.
 * <p>
 * A töltés a {@link Config#BATTERY_EFFICIENCY} hatásfokkal szorozva kerül a tárolóba.
 */
public class BatteryBlockEntity extends DeviceBlockEntity {
    /** Egy játékperc tickekben (20 tick/s * 60 s). */
    private static final long TICKS_PER_MINUTE = 20L * 60L;

    /** Akkumulátor méretek kapacitással és teljesítményhatárokkal. */
    public enum Tier {
        /**
         * Capacity is in W·minutes: SMALL holds 400 * 1200 = 480,000 W·ticks, and drains in
         * 480,000 / 15 = 32,000 ticks at full output.
         */
        SMALL(400, 15, 60),
        MEDIUM(9_000, 50, 200),
        LARGE(24_000, 100, 400);

        /** Kapacitás {@code W·perc} egységben. */
        public final int capacityWm;

        /** Legnagyobb kimeneti teljesítmény (W). */
        public final int maxOutput;

        /** Legnagyobb töltőteljesítmény (W). */
        public final int maxInput;

        Tier(int capacityWm, int maxOutput, int maxInput) {
            this.capacityWm = capacityWm;
            this.maxOutput = maxOutput;
            this.maxInput = maxInput;
        }

        /** Kapacitás {@code W·tick} egységben. */
        public long capacityTicks() {
            // Multiplied as long because TICKS_PER_MINUTE is long; LARGE gives 24,000 * 1200 =
            // 28,800,000 W·ticks.
            return capacityWm * TICKS_PER_MINUTE;
        }
    }

    private final Tier tier;
    /**
     * Kept as a double so fractional charge from the efficiency factor is not lost between ticks.
     */
    private double stored;
    private int chargeRate, drainRate;

    /**
     * Starts at -1 so the first in-range percent always differs and is synced on the first whole
     * second.
     */
    private int lastSyncedPercent = -1;

    public BatteryBlockEntity(Tier tier, BlockPos pos, BlockState state) {
        super(blockEntityType(tier), pos, state, List.of(
                SlotDef.in("power_in"), SlotDef.out("power_out"), SlotDef.out("fully_charged")));
        this.tier = tier;
    }

    private static BlockEntityType blockEntityType(Tier tier) {
        return switch (tier) {
            case SMALL -> ModBlockEntities.SMALL_BATTERY.get();
            case MEDIUM -> ModBlockEntities.MEDIUM_BATTERY.get();
            case LARGE -> ModBlockEntities.LARGE_BATTERY.get();
        };
    }

    public Tier getTier() {
        return tier;
    }

    public double getStored() {
        return stored;
    }

    /** Töltöttség százalékban (0-100). */
    public int getChargePercent() {
        // Rounds to nearest, so 0.4% reads as 0 while stored is still above zero.
        return (int) Math.round(100.0 * stored / tier.capacityTicks());
    }

    /** A tárolt energiát a kapacitás adott hányadára állítja (0 és 1 közé szorítva). */
    public void setStoredFraction(double fraction) {
        // Out-of-range fractions are clamped, so -0.5 stores 0 and 2.0 stores full capacity.
        this.stored = Math.max(0.0, Math.min(1.0, fraction)) * tier.capacityTicks();
        markStateChanged();
        requestEvaluation();
    }

    public boolean isFull() {
        return stored >= tier.capacityTicks();
    }

    @Override
    public void serverTick() {
        // Both flags are taken before charging and draining so the change check below compares
        // against this tick's starting state.
        boolean hadCharge = stored > 0, wasFull = isFull();

        // A bejövő teljesítmény a maxInput-ra korlátozva, a hatásfokkal szorozva töltődik.
        int incoming = Math.min(in("power_in"), tier.maxInput);
        chargeRate = incoming;
        stored += incoming * Config.BATTERY_EFFICIENCY.get();

        // A leadott teljesítmény az igény és a kimenet kisebbike.
        int request = Math.min(getDemand(), getOutput("power_out"));
        drainRate = request;
        // Drain is subtracted in full W per tick with no efficiency loss; only charging is scaled.
        stored -= request;

        // Clamping after both steps lets charge and drain in the same tick offset each other
        // before the limits apply.
        stored = Math.max(0, Math.min(tier.capacityTicks(), stored));

        // Üres vagy teli állapot változásakor a kimenetek újraszámolása.
        if (hadCharge != stored > 0 || wasFull != isFull()) {
            requestEvaluation();
            markStateChanged();
        }
        // A százalékos töltöttséget legfeljebb másodpercenként szinkronizáljuk.
        int percent = getChargePercent();
        // Sync happens only on ticks divisible by 20, so a changed percent may wait up to 19
        // ticks.
        if (percent != lastSyncedPercent && level.getGameTime() % 20 == 0) {
            lastSyncedPercent = percent;
            markStateChanged();
        }
    }

    @Override
    public void computeOutputs() {
        // Advertises the full maxOutput whenever any charge remains, even if less is stored than
        // one tick's output.
        out("power_out", stored > 0 ? tier.maxOutput : 0);
        // 1, ha az akkumulátor teljesen fel van töltve.
        out("fully_charged", isFull() ? 1 : 0);
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.charge",
                getChargePercent(), (long) (stored / TICKS_PER_MINUTE), tier.capacityWm));
        lines.add(Component.translatable("status.electricaly.charge_rate", chargeRate, drainRate));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("Stored", stored);
        tag.putInt("ChargeRate", chargeRate);
        tag.putInt("DrainRate", drainRate);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        stored = tag.getDouble("Stored");
        chargeRate = tag.getInt("ChargeRate");
        drainRate = tag.getInt("DrainRate");
    }
}
