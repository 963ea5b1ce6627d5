/*
 * Registers every block entity type of the mod in one NeoForge deferred register under the
 * "electricaly" namespace. Each registration pairs a registry name with a constructor factory and
 * the blocks allowed to carry that entity. Every public holder goes through the private register
 * helper, which puts off both the block lookup and the type building until the registry calls its
 * supplier. Most types map one class to one block; some reuse a class with a fixed enum argument
 * (battery tiers, gate kinds, furnace kinds), and a few share one type across several blocks. The
 * holders resolve only after BLOCK_ENTITIES has been registered on an event bus and the block
 * entity type registry event has run.
 */
package net.valreren.electricaly.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.block.LightBlock;
import net.valreren.electricaly.blockentity.MultiblockPartBlockEntity;
import net.valreren.electricaly.blockentity.appliance.AudioAlarmBlockEntity;
import net.valreren.electricaly.blockentity.appliance.BuzzerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.ConveyorBlockEntity;
import net.valreren.electricaly.blockentity.appliance.DrillBlockEntity;
import net.valreren.electricaly.blockentity.appliance.ElectricFurnaceBlockEntity;
import net.valreren.electricaly.blockentity.appliance.FanBlockEntity;
import net.valreren.electricaly.blockentity.appliance.FishTrapBlockEntity;
import net.valreren.electricaly.blockentity.appliance.FreezerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.HarvesterBlockEntity;
import net.valreren.electricaly.blockentity.appliance.HeaterBlockEntity;
import net.valreren.electricaly.blockentity.appliance.IgniterBlockEntity;
import net.valreren.electricaly.blockentity.appliance.IncubatorBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LedSignBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LiftBlockEntity;
import net.valreren.electricaly.blockentity.appliance.LockerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.MagnetBlockEntity;
import net.valreren.electricaly.blockentity.appliance.SmartAlarmBlockEntity;
import net.valreren.electricaly.blockentity.appliance.SprinklerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.TeleporterBlockEntity;
import net.valreren.electricaly.blockentity.appliance.TeslaCoilBlockEntity;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;
import net.valreren.electricaly.blockentity.defense.ElectricFenceBlockEntity;
import net.valreren.electricaly.blockentity.defense.SearchLightBlockEntity;
import net.valreren.electricaly.blockentity.distribution.BlockerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.ElectricalBranchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.EnergyConverterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.distribution.PylonBlockEntity;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SocketBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SplitterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.TowerHeadBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorControllerBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorEventReceiverBlockEntity;
import net.valreren.electricaly.blockentity.door.GarageDoorBlockEntity;
import net.valreren.electricaly.blockentity.drone.DronePadBlockEntity;
import net.valreren.electricaly.blockentity.drone.DroneTerminalBlockEntity;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.blockentity.input.ButtonBlockEntity;
import net.valreren.electricaly.blockentity.input.CardReaderBlockEntity;
import net.valreren.electricaly.blockentity.input.HbhfSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.ItemSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.KeypadBlockEntity;
import net.valreren.electricaly.blockentity.input.LaserDetectorBlockEntity;
import net.valreren.electricaly.blockentity.input.LightSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.PressurePadBlockEntity;
import net.valreren.electricaly.blockentity.input.SeismicSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.WeatherStationBlockEntity;
import net.valreren.electricaly.blockentity.light.LightBlockEntity;
import net.valreren.electricaly.blockentity.light.NeonLightBlockEntity;
import net.valreren.electricaly.blockentity.logic.BreakerBlockEntity;
import net.valreren.electricaly.blockentity.logic.ClockBlockEntity;
import net.valreren.electricaly.blockentity.logic.CounterBlockEntity;
import net.valreren.electricaly.blockentity.logic.DelayBlockEntity;
import net.valreren.electricaly.blockentity.logic.LimiterBlockEntity;
import net.valreren.electricaly.blockentity.logic.LogicGateBlockEntity;
import net.valreren.electricaly.blockentity.logic.MemoryCellBlockEntity;
import net.valreren.electricaly.blockentity.logic.PowerMeterBlockEntity;
import net.valreren.electricaly.blockentity.logic.PowerThresholdBlockEntity;
import net.valreren.electricaly.blockentity.logic.RandSwitchBlockEntity;
import net.valreren.electricaly.blockentity.logic.RedstoneEmitterBlockEntity;
import net.valreren.electricaly.blockentity.logic.RedstoneReaderBlockEntity;
import net.valreren.electricaly.blockentity.logic.RfReceiverBlockEntity;
import net.valreren.electricaly.blockentity.logic.RfRepeaterBlockEntity;
import net.valreren.electricaly.blockentity.logic.RfTransmitterBlockEntity;
import net.valreren.electricaly.blockentity.logic.SequencerBlockEntity;
import net.valreren.electricaly.blockentity.logic.StorageMonitorBlockEntity;
import net.valreren.electricaly.blockentity.logic.TimerBlockEntity;
import net.valreren.electricaly.blockentity.source.BatteryBlockEntity;
import net.valreren.electricaly.blockentity.source.CreativeGeneratorBlockEntity;
import net.valreren.electricaly.blockentity.source.FuelGeneratorBlockEntity;
import net.valreren.electricaly.blockentity.source.HydroGeneratorBlockEntity;
import net.valreren.electricaly.blockentity.source.LightningCatcherBlockEntity;
import net.valreren.electricaly.blockentity.source.SolarPanelBlockEntity;
import net.valreren.electricaly.blockentity.source.ThermalGeneratorBlockEntity;
import net.valreren.electricaly.blockentity.source.WindTurbineBlockEntity;

/**
 * Holds only static registry state: one deferred register plus one holder per entity type, with no
 * instances ever created.
 */
public final class ModBlockEntities {
    /**
     * Must stay declared above all holder fields. Static fields initialize in text order and each
     * register call below reads this field, so moving it lower would leave it null when the first
     * holder is built. The namespace string becomes the first half of every id, so "solar_panel"
     * is registered as electricaly:solar_panel.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "electricaly");

    /**
     * The generic varargs parameter would otherwise raise a heap-pollution warning at every call
     * site. The annotation is allowed here because the method is private and static, and the
     * method only reads elements from the array.
     */
    @SafeVarargs
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> register(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, Supplier<? extends Block>... blocks) {
        // Returns at once with a holder that is not yet bound; the lambda runs later, when the
        // registry event fires. The block suppliers are resolved inside the lambda rather than at
        // class load, because this class initializes before the blocks are in the registry.
        // NeoForge registers blocks before block entity types, so each block holder is bound by
        // the time this runs. Registering the same name twice in this register is rejected.
        return BLOCK_ENTITIES.register(name, () -> {
            // Keeps the caller's order of blocks. With no block arguments the array would be empty
            // and the type would accept no block, though every call below passes at least one.
            Block[] resolved = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) {
                resolved[i] = blocks[i].get();
            }
            // The builder's set of valid blocks decides which blocks this entity type may sit in;
            // for MULTIBLOCK_PART it holds both part blocks. The null argument is the data-fixer
            // type, so no data-fixer schema is attached to this id.
            return BlockEntityType.Builder.<T>of(factory, resolved).build(null);
        });
    }

    /**
     * Each holder's name is also the id written into saved block entity data, so renaming an entry
     * stops existing worlds from recognizing entities already saved under the old name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
            register("solar_panel", SolarPanelBlockEntity::new, ModBlocks.SOLAR_PANEL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HydroGeneratorBlockEntity>> HYDRO_GENERATOR =
            register("hydro_generator", HydroGeneratorBlockEntity::new, ModBlocks.HYDRO_GENERATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ThermalGeneratorBlockEntity>> THERMAL_GENERATOR =
            register("thermal_generator", ThermalGeneratorBlockEntity::new, ModBlocks.THERMAL_GENERATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuelGeneratorBlockEntity>> FUEL_GENERATOR =
            register("fuel_generator", FuelGeneratorBlockEntity::new, ModBlocks.FUEL_GENERATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindTurbineBlockEntity>> WIND_TURBINE =
            register("wind_turbine", WindTurbineBlockEntity::new, ModBlocks.WIND_TURBINE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CreativeGeneratorBlockEntity>> CREATIVE_GENERATOR =
            register("creative_generator", CreativeGeneratorBlockEntity::new, ModBlocks.CREATIVE_GENERATOR);

    /**
     * All three battery types build the same class and differ only in the tier that the factory
     * passes; p and s are the position and block state passed in by the game. For example, when
     * the factory of MEDIUM_BATTERY is called, it yields a BatteryBlockEntity with Tier.MEDIUM
     * under the type electricaly:medium_battery, valid only for the ModBlocks.MEDIUM_BATTERY
     * block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryBlockEntity>> SMALL_BATTERY =
            register("small_battery", (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.SMALL, p, s), ModBlocks.SMALL_BATTERY);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryBlockEntity>> MEDIUM_BATTERY =
            register("medium_battery", (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.MEDIUM, p, s), ModBlocks.MEDIUM_BATTERY);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatteryBlockEntity>> LARGE_BATTERY =
            register("large_battery", (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.LARGE, p, s), ModBlocks.LARGE_BATTERY);

    /**
     * These entries use constructor references, so each type calls its class's two-argument
     * (position, state) constructor and passes nothing else, unlike the battery and gate entries,
     * which add a fixed enum.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RootCombinerBlockEntity>> ROOT_COMBINER =
            register("root_combiner", RootCombinerBlockEntity::new, ModBlocks.ROOT_COMBINER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricalBranchBlockEntity>> ELECTRICAL_BRANCH =
            register("electrical_branch", ElectricalBranchBlockEntity::new, ModBlocks.ELECTRICAL_BRANCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SplitterBlockEntity>> SPLITTER =
            register("splitter", SplitterBlockEntity::new, ModBlocks.SPLITTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockerBlockEntity>> BLOCKER =
            register("blocker", BlockerBlockEntity::new, ModBlocks.BLOCKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SwitchBlockEntity>> SWITCH =
            register("switch", SwitchBlockEntity::new, ModBlocks.SWITCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PylonBlockEntity>> PYLON =
            register("pylon", PylonBlockEntity::new, ModBlocks.PYLON);
    /**
     * One type is shared by two different part blocks, so either block may host a
     * MultiblockPartBlockEntity, and the entity's type alone does not tell the two apart.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MultiblockPartBlockEntity>> MULTIBLOCK_PART =
            register("multiblock_part", MultiblockPartBlockEntity::new, ModBlocks.PYLON_PART, ModBlocks.GARAGE_DOOR_PART);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FuseBoxBlockEntity>> FUSE_BOX =
            register("fuse_box", FuseBoxBlockEntity::new, ModBlocks.FUSE_BOX);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SocketBlockEntity>> SOCKET =
            register("socket", SocketBlockEntity::new, ModBlocks.SOCKET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyConverterBlockEntity>> ENERGY_CONVERTER =
            register("energy_converter", EnergyConverterBlockEntity::new, ModBlocks.ENERGY_CONVERTER);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TimerBlockEntity>> TIMER =
            register("timer", TimerBlockEntity::new, ModBlocks.TIMER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CounterBlockEntity>> COUNTER =
            register("counter", CounterBlockEntity::new, ModBlocks.COUNTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MemoryCellBlockEntity>> MEMORY_CELL =
            register("memory_cell", MemoryCellBlockEntity::new, ModBlocks.MEMORY_CELL);
    /**
     * AND, OR and XOR are three separate registry types backed by one class. The Gate value is
     * fixed here per type, in the factory, and is not read from the block or its state.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LogicGateBlockEntity>> AND_SWITCH =
            register("and_switch", (p, s) -> new LogicGateBlockEntity(LogicGateBlockEntity.Gate.AND, p, s), ModBlocks.AND_SWITCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LogicGateBlockEntity>> OR_SWITCH =
            register("or_switch", (p, s) -> new LogicGateBlockEntity(LogicGateBlockEntity.Gate.OR, p, s), ModBlocks.OR_SWITCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LogicGateBlockEntity>> XOR_SWITCH =
            register("xor_switch", (p, s) -> new LogicGateBlockEntity(LogicGateBlockEntity.Gate.XOR, p, s), ModBlocks.XOR_SWITCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RandSwitchBlockEntity>> RAND_SWITCH =
            register("rand_switch", RandSwitchBlockEntity::new, ModBlocks.RAND_SWITCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneReaderBlockEntity>> REDSTONE_READER =
            register("redstone_reader", RedstoneReaderBlockEntity::new, ModBlocks.REDSTONE_READER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RedstoneEmitterBlockEntity>> REDSTONE_EMITTER =
            register("redstone_emitter", RedstoneEmitterBlockEntity::new, ModBlocks.REDSTONE_EMITTER);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ButtonBlockEntity>> BUTTON =
            register("button", ButtonBlockEntity::new, ModBlocks.BUTTON);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PressurePadBlockEntity>> PRESSURE_PAD =
            register("pressure_pad", PressurePadBlockEntity::new, ModBlocks.PRESSURE_PAD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KeypadBlockEntity>> KEYPAD =
            register("keypad", KeypadBlockEntity::new, ModBlocks.KEYPAD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CardReaderBlockEntity>> CARD_READER =
            register("card_reader", CardReaderBlockEntity::new, ModBlocks.CARD_READER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LaserDetectorBlockEntity>> LASER_DETECTOR =
            register("laser_detector", LaserDetectorBlockEntity::new, ModBlocks.LASER_DETECTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HbhfSensorBlockEntity>> HBHF_SENSOR =
            register("hbhf_sensor", HbhfSensorBlockEntity::new, ModBlocks.HBHF_SENSOR);

    /**
     * Six light blocks share this single type, and all six are listed as valid blocks for it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LightBlockEntity>> LIGHT =
            register("light",
                    (pos, state) -> {
                        // The cast requires every block listed for this type to be a LightBlock;
                        // adding any other block to the list would make this factory throw
                        // ClassCastException when an entity is created for that block.
                        LightBlock block = (LightBlock) state.getBlock();
                        // Kind and usage come from the block instance in the given state, so each
                        // of the six lights gets its own settings without needing its own type.
                        return new LightBlockEntity(pos, state, block.kind, block.usage);
                    },
                    ModBlocks.SIMPLE_LIGHT, ModBlocks.CEILING_LIGHT, ModBlocks.FLOOD_LIGHT,
                    ModBlocks.INDUSTRIAL_LIGHT, ModBlocks.FLASHER_LIGHT, ModBlocks.SIREN_LIGHT);

    /**
     * Both door blocks share one type and one constructor, so nothing in this registration tells
     * the sheet metal door from the armored door.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DoorBlockEntity>> DOOR =
            register("door", DoorBlockEntity::new, ModBlocks.SHEET_METAL_DOOR, ModBlocks.ARMORED_DOOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GarageDoorBlockEntity>> GARAGE_DOOR =
            register("garage_door", GarageDoorBlockEntity::new, ModBlocks.GARAGE_DOOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DoorEventReceiverBlockEntity>> DOOR_EVENT_RECEIVER =
            register("door_event_receiver", DoorEventReceiverBlockEntity::new, ModBlocks.DOOR_EVENT_RECEIVER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DoorControllerBlockEntity>> DOOR_CONTROLLER =
            register("door_controller", DoorControllerBlockEntity::new, ModBlocks.DOOR_CONTROLLER);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_FURNACE =
            register("electric_furnace", ElectricFurnaceBlockEntity::new, ModBlocks.ELECTRIC_FURNACE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeslaCoilBlockEntity>> TESLA_COIL =
            register("tesla_coil", TeslaCoilBlockEntity::new, ModBlocks.TESLA_COIL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AudioAlarmBlockEntity>> AUDIO_ALARM =
            register("audio_alarm", AudioAlarmBlockEntity::new, ModBlocks.AUDIO_ALARM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HeaterBlockEntity>> HEATER =
            register("heater", HeaterBlockEntity::new, ModBlocks.HEATER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageMonitorBlockEntity>> STORAGE_MONITOR =
            register("storage_monitor", StorageMonitorBlockEntity::new, ModBlocks.STORAGE_MONITOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SeismicSensorBlockEntity>> SEISMIC_SENSOR =
            register("seismic_sensor", SeismicSensorBlockEntity::new, ModBlocks.SEISMIC_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RfTransmitterBlockEntity>> RF_TRANSMITTER =
            register("rf_transmitter", RfTransmitterBlockEntity::new, ModBlocks.RF_TRANSMITTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RfReceiverBlockEntity>> RF_RECEIVER =
            register("rf_receiver", RfReceiverBlockEntity::new, ModBlocks.RF_RECEIVER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RfRepeaterBlockEntity>> RF_REPEATER =
            register("rf_repeater", RfRepeaterBlockEntity::new, ModBlocks.RF_REPEATER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IgniterBlockEntity>> IGNITER =
            register("igniter", IgniterBlockEntity::new, ModBlocks.IGNITER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SprinklerBlockEntity>> SPRINKLER =
            register("sprinkler", SprinklerBlockEntity::new, ModBlocks.SPRINKLER);

    /**
     * The generic argument of each holder must match the class its factory builds. Register's type
     * variable T enforces this at compile time, so pairing a holder with the wrong factory fails
     * to compile rather than at runtime.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTurretBlockEntity>> AUTO_TURRET =
            register("auto_turret", AutoTurretBlockEntity::new, ModBlocks.AUTO_TURRET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DronePadBlockEntity>> DRONE_PAD =
            register("drone_pad", DronePadBlockEntity::new, ModBlocks.DRONE_PAD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DroneTerminalBlockEntity>> DRONE_TERMINAL =
            register("drone_terminal", DroneTerminalBlockEntity::new, ModBlocks.DRONE_TERMINAL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SecurityCameraBlockEntity>> SECURITY_CAMERA =
            register("security_camera", SecurityCameraBlockEntity::new, ModBlocks.SECURITY_CAMERA);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerMeterBlockEntity>> POWER_METER =
            register("power_meter", PowerMeterBlockEntity::new, ModBlocks.POWER_METER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmartAlarmBlockEntity>> SMART_ALARM =
            register("smart_alarm", SmartAlarmBlockEntity::new, ModBlocks.SMART_ALARM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SearchLightBlockEntity>> SEARCH_LIGHT =
            register("search_light", SearchLightBlockEntity::new, ModBlocks.SEARCH_LIGHT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ClockBlockEntity>> CLOCK =
            register("clock", ClockBlockEntity::new, ModBlocks.CLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerThresholdBlockEntity>> POWER_THRESHOLD =
            register("power_threshold", PowerThresholdBlockEntity::new, ModBlocks.POWER_THRESHOLD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LightSensorBlockEntity>> LIGHT_SENSOR =
            register("light_sensor", LightSensorBlockEntity::new, ModBlocks.LIGHT_SENSOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WeatherStationBlockEntity>> WEATHER_STATION =
            register("weather_station", WeatherStationBlockEntity::new, ModBlocks.WEATHER_STATION);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFenceBlockEntity>> ELECTRIC_FENCE =
            register("electric_fence", ElectricFenceBlockEntity::new, ModBlocks.ELECTRIC_FENCE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NeonLightBlockEntity>> NEON_LIGHT =
            register("neon_light", NeonLightBlockEntity::new, ModBlocks.NEON_LIGHT);
    /**
     * The factory reads its own holder through the qualified name because Java rejects a bare
     * self-reference inside a field's own initializer. This works at runtime because the lambda
     * runs only when an entity is created, after this field is assigned and the type is
     * registered. The type object is passed into the constructor along with Kind.BLASTING, while
     * ELECTRIC_FURNACE uses the plain two-argument constructor reference.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_BLAST_FURNACE =
            register("electric_blast_furnace",
                    (p, s) -> new ElectricFurnaceBlockEntity(ElectricFurnaceBlockEntity.Kind.BLASTING, ModBlockEntities.ELECTRIC_BLAST_FURNACE.get(), p, s),
                    ModBlocks.ELECTRIC_BLAST_FURNACE);
    /**
     * Follows the same pattern as the blast furnace, with Kind.SMOKING. Each new entity is given
     * ELECTRIC_SMOKER's own type, so a copy of this entry for another furnace variant needs its
     * own holder named in the get call, or its entities would carry another variant's type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_SMOKER =
            register("electric_smoker",
                    (p, s) -> new ElectricFurnaceBlockEntity(ElectricFurnaceBlockEntity.Kind.SMOKING, ModBlockEntities.ELECTRIC_SMOKER.get(), p, s),
                    ModBlocks.ELECTRIC_SMOKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConveyorBlockEntity>> CONVEYOR =
            register("conveyor", ConveyorBlockEntity::new, ModBlocks.CONVEYOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LedSignBlockEntity>> LED_SIGN =
            register("led_sign", LedSignBlockEntity::new, ModBlocks.LED_SIGN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HarvesterBlockEntity>> HARVESTER =
            register("harvester", HarvesterBlockEntity::new, ModBlocks.HARVESTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LockerBlockEntity>> LOCKER =
            register("locker", LockerBlockEntity::new, ModBlocks.LOCKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TowerHeadBlockEntity>> TOWER_HEAD =
            register("tower_head", TowerHeadBlockEntity::new, ModBlocks.TOWER_HEAD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BuzzerBlockEntity>> BUZZER =
            register("buzzer", BuzzerBlockEntity::new, ModBlocks.BUZZER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerBlockEntity>> FREEZER =
            register("freezer", FreezerBlockEntity::new, ModBlocks.FREEZER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FanBlockEntity>> FAN =
            register("fan", FanBlockEntity::new, ModBlocks.FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeleporterBlockEntity>> TELEPORTER =
            register("teleporter", TeleporterBlockEntity::new, ModBlocks.TELEPORTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DrillBlockEntity>> DRILL =
            register("drill", DrillBlockEntity::new, ModBlocks.DRILL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MagnetBlockEntity>> MAGNET =
            register("magnet", MagnetBlockEntity::new, ModBlocks.MAGNET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FishTrapBlockEntity>> FISH_TRAP =
            register("fish_trap", FishTrapBlockEntity::new, ModBlocks.FISH_TRAP);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IncubatorBlockEntity>> INCUBATOR =
            register("incubator", IncubatorBlockEntity::new, ModBlocks.INCUBATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreakerBlockEntity>> BREAKER =
            register("breaker", BreakerBlockEntity::new, ModBlocks.BREAKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LimiterBlockEntity>> LIMITER =
            register("limiter", LimiterBlockEntity::new, ModBlocks.LIMITER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DelayBlockEntity>> DELAY =
            register("delay", DelayBlockEntity::new, ModBlocks.DELAY);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SequencerBlockEntity>> SEQUENCER =
            register("sequencer", SequencerBlockEntity::new, ModBlocks.SEQUENCER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LiftBlockEntity>> LIFT =
            register("lift", LiftBlockEntity::new, ModBlocks.LIFT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LightningCatcherBlockEntity>> LIGHTNING_CATCHER =
            register("lightning_catcher", LightningCatcherBlockEntity::new, ModBlocks.LIGHTNING_CATCHER);
    /**
     * No holder reads another holder while initializing; the furnace variants only reach their own
     * holder inside a lambda. The order of these entries therefore doesn't matter to one another,
     * and only BLOCK_ENTITIES has to come before them.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemSensorBlockEntity>> ITEM_SENSOR =
            register("item_sensor", ItemSensorBlockEntity::new, ModBlocks.ITEM_SENSOR);

    /**
     * Keeps the class from being instantiated, since it only exists to hold the static register
     * and its holders.
     */
    private ModBlockEntities() {
    }
}
