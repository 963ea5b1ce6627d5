/*
 * Builds the block list of the electricaly namespace. Each public constant hands a supplier to the
 * shared BLOCKS deferred register, and no block object is built until that register fires during
 * game registration. Properties come from three factories, metal, panel and light. Each returns a
 * fresh Properties object, so a caller can chain overrides onto one without changing any other
 * block. Each supplier pairs those properties with a block class and, for entity-backed blocks, a
 * factory taking a position and a state, plus shape data. BLOCKS has to be registered on the mod
 * event bus before any constant resolves, and calling get on one earlier fails.
 */
package net.valreren.electricaly.registry;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.Shapes;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.block.AutoTurretBlock;
import net.valreren.electricaly.block.ButtonBlock;
import net.valreren.electricaly.block.ConveyorBlock;
import net.valreren.electricaly.block.DeviceBlock;
import net.valreren.electricaly.block.ElectricDoorBlock;
import net.valreren.electricaly.block.ElectricFenceBlock;
import net.valreren.electricaly.block.GarageDoorBlock;
import net.valreren.electricaly.block.HbhfSensorBlock;
import net.valreren.electricaly.block.KeypadBlock;
import net.valreren.electricaly.block.LiftBlock;
import net.valreren.electricaly.block.LightBlock;
import net.valreren.electricaly.block.LitDeviceBlock;
import net.valreren.electricaly.block.LitWallDeviceBlock;
import net.valreren.electricaly.block.MultiblockPartBlock;
import net.valreren.electricaly.block.NeonLightBlock;
import net.valreren.electricaly.block.PoweredDeviceBlock;
import net.valreren.electricaly.block.PoweredWallDeviceBlock;
import net.valreren.electricaly.block.PressurePadBlock;
import net.valreren.electricaly.block.PylonBlock;
import net.valreren.electricaly.block.RedstoneEmitterBlock;
import net.valreren.electricaly.block.RedstoneReaderBlock;
import net.valreren.electricaly.block.ShapeUtil;
import net.valreren.electricaly.block.SmartAlarmBlock;
import net.valreren.electricaly.block.TowerHeadBlock;
import net.valreren.electricaly.block.TowerPartBlock;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.appliance.AudioAlarmBlockEntity;
import net.valreren.electricaly.blockentity.appliance.BuzzerBlockEntity;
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
import net.valreren.electricaly.blockentity.appliance.LockerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.MagnetBlockEntity;
import net.valreren.electricaly.blockentity.appliance.SprinklerBlockEntity;
import net.valreren.electricaly.blockentity.appliance.TeleporterBlockEntity;
import net.valreren.electricaly.blockentity.appliance.TeslaCoilBlockEntity;
import net.valreren.electricaly.blockentity.defense.SearchLightBlockEntity;
import net.valreren.electricaly.blockentity.distribution.BlockerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.ElectricalBranchBlockEntity;
import net.valreren.electricaly.blockentity.distribution.EnergyConverterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.FuseBoxBlockEntity;
import net.valreren.electricaly.blockentity.distribution.RootCombinerBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SocketBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SplitterBlockEntity;
import net.valreren.electricaly.blockentity.distribution.SwitchBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorControllerBlockEntity;
import net.valreren.electricaly.blockentity.door.DoorEventReceiverBlockEntity;
import net.valreren.electricaly.blockentity.drone.DronePadBlockEntity;
import net.valreren.electricaly.blockentity.drone.DroneTerminalBlockEntity;
import net.valreren.electricaly.blockentity.drone.SecurityCameraBlockEntity;
import net.valreren.electricaly.blockentity.input.CardReaderBlockEntity;
import net.valreren.electricaly.blockentity.input.ItemSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.LaserDetectorBlockEntity;
import net.valreren.electricaly.blockentity.input.LightSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.SeismicSensorBlockEntity;
import net.valreren.electricaly.blockentity.input.WeatherStationBlockEntity;
import net.valreren.electricaly.blockentity.light.LightBlockEntity;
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
 * Block registry: every machine block is one line — a properties recipe plus a lambda
 * stating its entity, base class and hit shape (see {@link ShapeUtil}).
 */
public final class ModBlocks {

    /**
     * Holds only static registry constants, so no instance is ever needed.
     */
    private ModBlocks() {}

    /**
     * Deferred register for the electricaly namespace. Each name passed to register below becomes
     * an id such as electricaly:solar_panel, and the stored suppliers run once when the register
     * fires.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("electricaly");

    /** Iron-sounding block set shared by the electric doors. */
    public static final BlockSetType METAL_DOOR_TYPE = BlockSetType.register(new BlockSetType(
            "electricaly:metal_door", true, false, false,
            BlockSetType.PressurePlateSensitivity.MOBS, SoundType.METAL,
            SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN,
            SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF, SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON,
            SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));

    // --- Property recipes. ---
    private static BlockBehaviour.Properties metal() {
        // Base recipe with destroy time 2.0, explosion resistance 6.0, and metal map colour and
        // sounds. Properties.of creates a new object on each call, so a later strength call on the
        // result, as in metal().strength(3f, 8f), replaces both values for that one block only.
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0f, 6.0f).sound(SoundType.METAL);
    }

    /**
     * Adds noOcclusion to the metal recipe, so neighbouring faces keep rendering around blocks
     * whose shape is smaller than a full cube.
     */
    private static BlockBehaviour.Properties panel() {
        return metal().noOcclusion().pushReaction(PushReaction.DESTROY); // breaks into item, never displaced
    }

    /** Panel properties that emit {@code level} light while the block is {@code LIT}. */
    private static BlockBehaviour.Properties light(int level) {
        // The function runs for each block state, so every state of a block built with this recipe
        // must carry the LIT property, or getValue throws when light is computed. With light(12),
        // a lit state emits 12 and an unlit one emits 0.
        return panel().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? level : 0);
    }

    /**
     * Thin wrapper over BLOCKS.register that keeps each line short. The supplier is stored and
     * only called at registration time, so the properties built inside it are also created then.
     * The deferred register rejects the same name registered twice.
     */
    private static DeferredBlock<Block> device(String name, Supplier<? extends Block> block) {
        return BLOCKS.register(name, block);
    }

    // --- Generators. ---
    public static final DeferredBlock<Block> SOLAR_PANEL = device("solar_panel",
            () -> new DeviceBlock(panel(), SolarPanelBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 7, 15)));
    /**
     * Full-cube shape but with noOcclusion. It starts from metal rather than panel, so it keeps
     * the default piston reaction instead of breaking when pushed.
     */
    public static final DeferredBlock<Block> HYDRO_GENERATOR = device("hydro_generator",
            () -> new PoweredDeviceBlock(metal().noOcclusion(), HydroGeneratorBlockEntity::new, true, Shapes.block()));
    /**
     * Uses the two-argument DeviceBlock constructor with plain metal properties, so it occludes
     * neighbours like a solid block; no flag or shape is passed here.
     */
    public static final DeferredBlock<Block> THERMAL_GENERATOR = device("thermal_generator",
            () -> new DeviceBlock(metal(), ThermalGeneratorBlockEntity::new));
    /**
     * Builds its own light function from metal instead of calling light, which would start from
     * panel; this keeps occlusion and the default push reaction. A lit state emits 6 and an unlit
     * one 0, so LitDeviceBlock states must carry LIT.
     */
    public static final DeferredBlock<Block> FUEL_GENERATOR = device("fuel_generator",
            () -> new LitDeviceBlock(metal().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 6 : 0),
                    FuelGeneratorBlockEntity::new, true, Shapes.block()));
    /**
     * Box values are in the 0 to 16 grid. The range 2 to 14 leaves a two-unit margin on each
     * horizontal side, while 0 to 16 spans the full height.
     */
    public static final DeferredBlock<Block> WIND_TURBINE = device("wind_turbine",
            () -> new DeviceBlock(panel(), WindTurbineBlockEntity::new, true,
                    ShapeUtil.box(2, 0, 2, 14, 16, 14)));
    /**
     * A destroy time of -1 makes the block unbreakable in survival, and the very large resistance
     * keeps explosions from removing it. Its false flag sets it apart from every other DeviceBlock
     * call here, all of which pass true.
     */
    public static final DeferredBlock<Block> CREATIVE_GENERATOR = device("creative_generator",
            () -> new DeviceBlock(metal().strength(-1f, 3_600_000f),
                    CreativeGeneratorBlockEntity::new, false, Shapes.block()));

    // --- Storage: three battery tiers, one entity class. ---
    public static final DeferredBlock<Block> SMALL_BATTERY = device("small_battery",
            () -> new DeviceBlock(panel(), (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.SMALL, p, s),
                    true, ShapeUtil.box(3, 0, 3, 13, 10, 13)));
    /**
     * The three batteries share BatteryBlockEntity. Each lambda binds its Tier and adapts the
     * three-argument constructor to the factory shape the block takes, a position p and a state s.
     */
    public static final DeferredBlock<Block> MEDIUM_BATTERY = device("medium_battery",
            () -> new DeviceBlock(panel(), (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.MEDIUM, p, s),
                    true, ShapeUtil.box(1, 0, 1, 15, 14, 15)));
    /**
     * The largest tier uses the two-argument DeviceBlock constructor and full metal properties.
     * Unlike the small and medium tiers, it is solid and occluding, with no custom box.
     */
    public static final DeferredBlock<Block> LARGE_BATTERY = device("large_battery",
            () -> new DeviceBlock(metal(), (p, s) -> new BatteryBlockEntity(BatteryBlockEntity.Tier.LARGE, p, s)));

    // --- Distribution: wall devices. ---
    public static final DeferredBlock<Block> ROOT_COMBINER = device("root_combiner",
            () -> new WallDeviceBlock(panel(), RootCombinerBlockEntity::new, 3, 3, 2, 13, 14));
    /**
     * Same five wall-geometry arguments as ROOT_COMBINER. The values are passed on each line
     * rather than shared, so changing them here affects only this block.
     */
    public static final DeferredBlock<Block> ELECTRICAL_BRANCH = device("electrical_branch",
            () -> new WallDeviceBlock(panel(), ElectricalBranchBlockEntity::new, 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> SPLITTER = device("splitter",
            () -> new WallDeviceBlock(panel(), SplitterBlockEntity::new, 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> BLOCKER = device("blocker",
            () -> new WallDeviceBlock(panel(), BlockerBlockEntity::new, 3, 3, 2, 13, 14));

    // --- Distribution: powered wall devices. ---
    public static final DeferredBlock<Block> SWITCH = device("switch",
            () -> new PoweredWallDeviceBlock(panel(), SwitchBlockEntity::new, 4, 3, 3, 12, 13));

    // --- Distribution: multiblocks. ---
    public static final DeferredBlock<Block> PYLON = device("pylon",
            () -> new PylonBlock(panel().strength(3f, 8f)));
    /**
     * Part block registered beside PYLON with the same strength override, so both take equally
     * long to break. noLootTable makes breaking a part drop nothing, and dynamicShape stops the
     * game caching one shape for all its states.
     */
    public static final DeferredBlock<Block> PYLON_PART = device("pylon_part",
            () -> new MultiblockPartBlock(panel().strength(3f, 8f).noLootTable().dynamicShape(), false));

    // --- Distribution: fuse box, socket and converter. ---
    public static final DeferredBlock<Block> FUSE_BOX = device("fuse_box",
            () -> new WallDeviceBlock(panel(), FuseBoxBlockEntity::new, 2, 6, 1, 14, 15));
    /**
     * Geometry 4, 2, 4, 12, 12 differs from the 3, 3, 2, 13, 14 set most wall devices here use;
     * the values go straight to WallDeviceBlock.
     */
    public static final DeferredBlock<Block> SOCKET = device("socket",
            () -> new WallDeviceBlock(panel(), SocketBlockEntity::new, 4, 2, 4, 12, 12));
    /**
     * A full solid metal block built with the two-argument DeviceBlock constructor.
     */
    public static final DeferredBlock<Block> ENERGY_CONVERTER = device("energy_converter",
            () -> new DeviceBlock(metal(), EnergyConverterBlockEntity::new));

    // --- Logic: wall devices. ---
    public static final DeferredBlock<Block> TIMER = device("timer",
            () -> new WallDeviceBlock(panel(), TimerBlockEntity::new, 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> COUNTER = device("counter",
            () -> new WallDeviceBlock(panel(), CounterBlockEntity::new, 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> MEMORY_CELL = device("memory_cell",
            () -> new WallDeviceBlock(panel(), MemoryCellBlockEntity::new, 3, 3, 2, 13, 14));
    /**
     * All three gate blocks share LogicGateBlockEntity, and the Gate value bound in each factory,
     * here AND, is the only thing that tells them apart.
     */
    public static final DeferredBlock<Block> AND_SWITCH = device("and_switch",
            () -> new WallDeviceBlock(panel(), (p, s) ->
                    new LogicGateBlockEntity(LogicGateBlockEntity.Gate.AND, p, s), 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> OR_SWITCH = device("or_switch",
            () -> new WallDeviceBlock(panel(), (p, s) ->
                    new LogicGateBlockEntity(LogicGateBlockEntity.Gate.OR, p, s), 3, 3, 2, 13, 14));
    /**
     * Differs from the two lines above only in the Gate constant.
     */
    public static final DeferredBlock<Block> XOR_SWITCH = device("xor_switch",
            () -> new WallDeviceBlock(panel(), (p, s) ->
                    new LogicGateBlockEntity(LogicGateBlockEntity.Gate.XOR, p, s), 3, 3, 2, 13, 14));
    /**
     * Has its own entity class rather than another Gate value, with the same wall geometry as the
     * gates.
     */
    public static final DeferredBlock<Block> RAND_SWITCH = device("rand_switch",
            () -> new WallDeviceBlock(panel(), RandSwitchBlockEntity::new, 3, 3, 2, 13, 14));

    // --- Redstone IO. ---
    public static final DeferredBlock<Block> REDSTONE_READER = device("redstone_reader",
            () -> new RedstoneReaderBlock(metal()));
    /**
     * Both redstone blocks use dedicated block classes that take only properties. They are built
     * on plain metal, so they stay solid and occluding.
     */
    public static final DeferredBlock<Block> REDSTONE_EMITTER = device("redstone_emitter",
            () -> new RedstoneEmitterBlock(metal()));

    // --- Inputs. ---
    public static final DeferredBlock<Block> BUTTON = device("button", () -> new ButtonBlock(panel()));
    /**
     * The pressure pad and keypad, like the button above, receive only panel properties; no entity
     * factory or shape is passed from here.
     */
    public static final DeferredBlock<Block> PRESSURE_PAD = device("pressure_pad", () -> new PressurePadBlock(panel()));
    public static final DeferredBlock<Block> KEYPAD = device("keypad", () -> new KeypadBlock(panel()));
    /**
     * Geometry 4, 2, 3, 12, 13 differs from SWITCH's 4, 3, 3, 12, 13 only in the second value.
     */
    public static final DeferredBlock<Block> CARD_READER = device("card_reader",
            () -> new PoweredWallDeviceBlock(panel(), CardReaderBlockEntity::new, 4, 2, 3, 12, 13));
    /**
     * A box from 4 to 12 on every axis gives a centred eight-unit cube; since y starts at 4, the
     * hit shape does not reach the block's floor.
     */
    public static final DeferredBlock<Block> LASER_DETECTOR = device("laser_detector",
            () -> new PoweredDeviceBlock(panel(), LaserDetectorBlockEntity::new, true,
                    ShapeUtil.box(4, 4, 4, 12, 12, 12)));
    /**
     * A dedicated block class that takes only panel properties.
     */
    public static final DeferredBlock<Block> HBHF_SENSOR = device("hbhf_sensor",
            () -> new HbhfSensorBlock(panel()));

    // --- Light fixtures. ---
    public static final DeferredBlock<Block> SIMPLE_LIGHT = device("simple_light",
            () -> new LightBlock(light(15), LightBlockEntity.Kind.STEADY, 5, 5, 6, 5, 11, 11));
    /**
     * Each fixture passes light(level), a LightBlockEntity.Kind and six integers to LightBlock.
     * This one shares SIMPLE_LIGHT's level and Kind and differs only in those integers.
     */
    public static final DeferredBlock<Block> CEILING_LIGHT = device("ceiling_light",
            () -> new LightBlock(light(15), LightBlockEntity.Kind.STEADY, 2, 3, 8, 3, 13, 13));
    public static final DeferredBlock<Block> FLOOD_LIGHT = device("flood_light",
            () -> new LightBlock(light(15), LightBlockEntity.Kind.STEADY, 10, 2, 6, 2, 14, 14));
    /**
     * Peaks at 14 while lit, one below the steady fixtures above it.
     */
    public static final DeferredBlock<Block> INDUSTRIAL_LIGHT = device("industrial_light",
            () -> new LightBlock(light(14), LightBlockEntity.Kind.STEADY, 5, 3, 4, 3, 13, 13));
    /**
     * The FLASHER and SIREN fixtures both cap at 12 while lit; an unlit state gives 0 whatever the
     * Kind.
     */
    public static final DeferredBlock<Block> FLASHER_LIGHT = device("flasher_light",
            () -> new LightBlock(light(12), LightBlockEntity.Kind.FLASHER, 1, 5, 5, 5, 11, 11));
    public static final DeferredBlock<Block> SIREN_LIGHT = device("siren_light",
            () -> new LightBlock(light(12), LightBlockEntity.Kind.SIREN, 1, 4, 6, 4, 12, 12));

    // --- Doors. ---
    public static final DeferredBlock<Block> SHEET_METAL_DOOR = device("sheet_metal_door",
            () -> new ElectricDoorBlock(METAL_DOOR_TYPE,
                    metal().strength(3.0f, 8.0f).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * Same block set and sounds as the sheet metal door, but with destroy time 5 instead of 3 and
     * explosion resistance 1200 instead of 8. Both doors break into an item when pushed rather
     * than moving.
     */
    public static final DeferredBlock<Block> ARMORED_DOOR = device("armored_door",
            () -> new ElectricDoorBlock(METAL_DOOR_TYPE,
                    metal().strength(5.0f, 1200.0f).noOcclusion().pushReaction(PushReaction.DESTROY)));

    /**
     * PushReaction.BLOCK stops pistons from moving or breaking it, unlike the DESTROY doors.
     * dynamicShape keeps its shape from being cached across states.
     */
    public static final DeferredBlock<Block> GARAGE_DOOR = device("garage_door",
            () -> new GarageDoorBlock(metal().strength(3.0f, 8.0f).noOcclusion().dynamicShape()
                    .pushReaction(PushReaction.BLOCK)));
    /**
     * Uses the same strength and push reaction as GARAGE_DOOR, so pistons treat both alike, and
     * noLootTable makes breaking it drop nothing. Its true flag differs from PYLON_PART's false.
     */
    public static final DeferredBlock<Block> GARAGE_DOOR_PART = device("garage_door_part",
            () -> new MultiblockPartBlock(metal().strength(3.0f, 8.0f).noOcclusion().noLootTable()
                    .dynamicShape().pushReaction(PushReaction.BLOCK), true));

    /**
     * The door receiver and controller are plain wall devices with the shared 3, 3, 2, 13, 14
     * geometry.
     */
    public static final DeferredBlock<Block> DOOR_EVENT_RECEIVER = device("door_event_receiver",
            () -> new WallDeviceBlock(panel(), DoorEventReceiverBlockEntity::new, 3, 3, 2, 13, 14));
    public static final DeferredBlock<Block> DOOR_CONTROLLER = device("door_controller",
            () -> new WallDeviceBlock(panel(), DoorControllerBlockEntity::new, 3, 3, 2, 13, 14));

    /**
     * A lit state emits 13, the same as the blast furnace and smoker below.
     */
    public static final DeferredBlock<Block> ELECTRIC_FURNACE = device("electric_furnace",
            () -> new LitDeviceBlock(metal().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0),
                    ElectricFurnaceBlockEntity::new, true, Shapes.block()));

    /**
     * Full height 0 to 16 with a three-unit margin on each horizontal side.
     */
    public static final DeferredBlock<Block> TESLA_COIL = device("tesla_coil",
            () -> new PoweredDeviceBlock(panel(), TeslaCoilBlockEntity::new, true,
                    ShapeUtil.box(3, 0, 3, 13, 16, 13)));
    /**
     * Powered wall device with its own geometry, 3, 4, 3, 13, 13.
     */
    public static final DeferredBlock<Block> AUDIO_ALARM = device("audio_alarm",
            () -> new PoweredWallDeviceBlock(panel(), AudioAlarmBlockEntity::new, 3, 4, 3, 13, 13));
    /**
     * Emits 7 while lit, about half of the electric furnace's 13.
     */
    public static final DeferredBlock<Block> HEATER = device("heater",
            () -> new LitDeviceBlock(metal().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 7 : 0),
                    HeaterBlockEntity::new, true, Shapes.block()));

    public static final DeferredBlock<Block> STORAGE_MONITOR = device("storage_monitor",
            () -> new WallDeviceBlock(panel(), StorageMonitorBlockEntity::new, 3, 3, 2, 13, 14));

    /**
     * A low box, six units tall over a 12-by-12 footprint.
     */
    public static final DeferredBlock<Block> SEISMIC_SENSOR = device("seismic_sensor",
            () -> new PoweredDeviceBlock(panel(), SeismicSensorBlockEntity::new, true,
                    ShapeUtil.box(2, 0, 2, 14, 6, 14)));

    /**
     * The transmitter, receiver and repeater are all powered wall devices that reuse the shared 3,
     * 3, 2, 13, 14 geometry.
     */
    public static final DeferredBlock<Block> RF_TRANSMITTER = device("rf_transmitter",
            () -> new PoweredWallDeviceBlock(panel(), RfTransmitterBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> RF_RECEIVER = device("rf_receiver",
            () -> new PoweredWallDeviceBlock(panel(), RfReceiverBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> RF_REPEATER = device("rf_repeater",
            () -> new PoweredWallDeviceBlock(panel(), RfRepeaterBlockEntity::new, 3, 3, 2, 13, 14));

    /**
     * Half-height box, 0 to 8, over a 10-by-10 footprint.
     */
    public static final DeferredBlock<Block> IGNITER = device("igniter",
            () -> new PoweredDeviceBlock(panel(), IgniterBlockEntity::new, true,
                    ShapeUtil.box(3, 0, 3, 13, 8, 13)));

    /**
     * A thin post box, six units wide and 12 tall.
     */
    public static final DeferredBlock<Block> SPRINKLER = device("sprinkler",
            () -> new PoweredDeviceBlock(panel(), SprinklerBlockEntity::new, true,
                    ShapeUtil.box(5, 0, 5, 11, 12, 11)));

    /**
     * Powered, unlike TIMER, which uses plain WallDeviceBlock with the same geometry.
     */
    public static final DeferredBlock<Block> CLOCK = device("clock",
            () -> new PoweredWallDeviceBlock(panel(), ClockBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> POWER_THRESHOLD = device("power_threshold",
            () -> new WallDeviceBlock(panel(), PowerThresholdBlockEntity::new, 3, 3, 2, 13, 14));

    /**
     * A flat box only four units tall.
     */
    public static final DeferredBlock<Block> LIGHT_SENSOR = device("light_sensor",
            () -> new PoweredDeviceBlock(panel(), LightSensorBlockEntity::new, true,
                    ShapeUtil.box(3, 0, 3, 13, 4, 13)));

    /**
     * Uses DeviceBlock rather than PoweredDeviceBlock, with a 10-by-10 footprint and a height of
     * 14.
     */
    public static final DeferredBlock<Block> WEATHER_STATION = device("weather_station",
            () -> new DeviceBlock(panel(), WeatherStationBlockEntity::new, true,
                    ShapeUtil.box(3, 0, 3, 13, 14, 13)));

    /**
     * Raises panel's strength to 3 and 8 while keeping its DESTROY push reaction.
     */
    public static final DeferredBlock<Block> ELECTRIC_FENCE = device("electric_fence",
            () -> new ElectricFenceBlock(panel().strength(3f, 8f)));

    /**
     * Glows at 14 while lit through the light recipe, so the block's states must carry LIT.
     */
    public static final DeferredBlock<Block> NEON_LIGHT = device("neon_light",
            () -> new NeonLightBlock(light(14)));

    /** Furnace variants sharing the electric furnace entity, differing by recipe kind. */
    public static final DeferredBlock<Block> ELECTRIC_BLAST_FURNACE = device("electric_blast_furnace",
            () -> new LitDeviceBlock(metal().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0),
                    (p, s) -> new ElectricFurnaceBlockEntity(ElectricFurnaceBlockEntity.Kind.BLASTING,
                            ModBlockEntities.ELECTRIC_BLAST_FURNACE.get(), p, s),
                    true, Shapes.block()));

    /**
     * The furnace variants pass their block entity type explicitly, read from ModBlockEntities
     * inside the entity factory. Because get runs only when an entity is created, the block itself
     * can be built before that entity type is registered.
     */
    public static final DeferredBlock<Block> ELECTRIC_SMOKER = device("electric_smoker",
            () -> new LitDeviceBlock(metal().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0),
                    (p, s) -> new ElectricFurnaceBlockEntity(ElectricFurnaceBlockEntity.Kind.SMOKING,
                            ModBlockEntities.ELECTRIC_SMOKER.get(), p, s),
                    true, Shapes.block()));

    /**
     * Receives only panel properties; no entity factory or shape is passed from here.
     */
    public static final DeferredBlock<Block> CONVEYOR = device("conveyor",
            () -> new ConveyorBlock(panel()));

    /**
     * Chaining lightLevel onto panel() gives the same result as light(9), so a lit sign emits 9.
     */
    public static final DeferredBlock<Block> LED_SIGN = device("led_sign",
            () -> new LitWallDeviceBlock(panel().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 9 : 0),
                    LedSignBlockEntity::new, 1, 2, 3, 15, 13));

    /**
     * The harvester and magnet share the same box, 2 to 14 across and 12 high.
     */
    public static final DeferredBlock<Block> HARVESTER = device("harvester",
            () -> new PoweredDeviceBlock(panel(), HarvesterBlockEntity::new, true,
                    ShapeUtil.box(2, 0, 2, 14, 12, 14)));

    /**
     * Destroy time 4 and resistance 30 over metal, on a full cube. It keeps the default push
     * reaction because it does not use panel.
     */
    public static final DeferredBlock<Block> LOCKER = device("locker",
            () -> new PoweredDeviceBlock(metal().strength(4f, 30f), LockerBlockEntity::new, true,
                    Shapes.block()));

    /** Has no collision, so entities can pass through it. */
    public static final DeferredBlock<Block> LIFT = device("lift",
            () -> new LiftBlock(panel().noCollission()));

    /**
     * A full-height column eight units wide, with strength raised to 3 and 8.
     */
    public static final DeferredBlock<Block> LIGHTNING_CATCHER = device("lightning_catcher",
            () -> new PoweredDeviceBlock(panel().strength(3f, 8f), LightningCatcherBlockEntity::new, true,
                    ShapeUtil.box(4, 0, 4, 12, 16, 12)));

    /**
     * Covers the whole footprint but is only three units tall.
     */
    public static final DeferredBlock<Block> ITEM_SENSOR = device("item_sensor",
            () -> new PoweredDeviceBlock(panel(), ItemSensorBlockEntity::new, true,
                    ShapeUtil.box(0, 0, 0, 16, 3, 16)));

    /**
     * Starts from metal, so unlike the panel devices it keeps occlusion and is pushed normally by
     * pistons, despite its 14-wide box.
     */
    public static final DeferredBlock<Block> DRILL = device("drill",
            () -> new PoweredDeviceBlock(metal().strength(3f, 8f), DrillBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 16, 15)));

    public static final DeferredBlock<Block> MAGNET = device("magnet",
            () -> new PoweredDeviceBlock(panel(), MagnetBlockEntity::new, true,
                    ShapeUtil.box(2, 0, 2, 14, 12, 14)));

    public static final DeferredBlock<Block> FISH_TRAP = device("fish_trap",
            () -> new PoweredDeviceBlock(panel(), FishTrapBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 12, 15)));

    public static final DeferredBlock<Block> INCUBATOR = device("incubator",
            () -> new PoweredDeviceBlock(panel(), IncubatorBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 10, 15)));

    /**
     * Powered wall device, while LIMITER just below uses plain WallDeviceBlock with the same
     * geometry.
     */
    public static final DeferredBlock<Block> BREAKER = device("breaker",
            () -> new PoweredWallDeviceBlock(panel(), BreakerBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> LIMITER = device("limiter",
            () -> new WallDeviceBlock(panel(), LimiterBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> DELAY = device("delay",
            () -> new PoweredWallDeviceBlock(panel(), DelayBlockEntity::new, 3, 3, 2, 13, 14));

    public static final DeferredBlock<Block> SEQUENCER = device("sequencer",
            () -> new WallDeviceBlock(panel(), SequencerBlockEntity::new, 3, 3, 2, 13, 14));

    /**
     * Geometry 4, 5, 4, 12, 12, separate from the shared wall set.
     */
    public static final DeferredBlock<Block> BUZZER = device("buzzer",
            () -> new PoweredWallDeviceBlock(panel(), BuzzerBlockEntity::new, 4, 5, 4, 12, 12));

    /**
     * Starts from plain metal, so it keeps occlusion with a 14-high box.
     */
    public static final DeferredBlock<Block> FREEZER = device("freezer",
            () -> new PoweredDeviceBlock(metal(), FreezerBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 14, 15)));

    /**
     * A full cube with noOcclusion.
     */
    public static final DeferredBlock<Block> FAN = device("fan",
            () -> new PoweredDeviceBlock(metal().noOcclusion(), FanBlockEntity::new, true,
                    Shapes.block()));

    /** Glows while powered. */
    public static final DeferredBlock<Block> TELEPORTER = device("teleporter",
            () -> new PoweredDeviceBlock(metal().strength(4f, 30f)
                    .lightLevel(s -> s.getValue(BlockStateProperties.POWERED) ? 7 : 0),
                    TeleporterBlockEntity::new, true,
                    ShapeUtil.box(0, 0, 0, 16, 2, 16)));

    /** Tower pieces: the base and the segments stacked above it. */
    public static final DeferredBlock<Block> TOWER_BASE = BLOCKS.register("tower_base",
            () -> new TowerPartBlock(metal().strength(3f, 12f), true));
    /**
     * Registered with BLOCKS.register directly, which is all device does, so the result is the
     * same. The segment adds noOcclusion while the base does not, and the two pass opposite flags
     * to TowerPartBlock.
     */
    public static final DeferredBlock<Block> TOWER_SEGMENT = BLOCKS.register("tower_segment",
            () -> new TowerPartBlock(metal().strength(3f, 12f).noOcclusion(), false));

    /**
     * Shares the tower strength of 3 and 12 and, like the segment, skips occlusion.
     */
    public static final DeferredBlock<Block> TOWER_HEAD = device("tower_head",
            () -> new TowerHeadBlock(metal().strength(3f, 12f).noOcclusion()));

    /**
     * A DeviceBlock with a full cube and noOcclusion.
     */
    public static final DeferredBlock<Block> POWER_METER = device("power_meter",
            () -> new DeviceBlock(metal().noOcclusion(), PowerMeterBlockEntity::new, true,
                    Shapes.block()));

    /**
     * A dedicated block class that takes only panel properties.
     */
    public static final DeferredBlock<Block> SMART_ALARM = device("smart_alarm",
            () -> new SmartAlarmBlock(panel()));

    /** Emits full light while powered. */
    public static final DeferredBlock<Block> SEARCH_LIGHT = device("search_light",
            () -> new PoweredDeviceBlock(panel().lightLevel(s -> s.getValue(BlockStateProperties.POWERED) ? 15 : 0),
                    SearchLightBlockEntity::new, true,
                    ShapeUtil.box(3, 0, 3, 13, 14, 13)));

    /**
     * Metal with raised strength and noOcclusion; no entity factory or shape is passed from here.
     */
    public static final DeferredBlock<Block> AUTO_TURRET = device("auto_turret",
            () -> new AutoTurretBlock(metal().strength(3f, 8f).noOcclusion()));

    /**
     * A two-unit slab over the full footprint, the same box as TELEPORTER.
     */
    public static final DeferredBlock<Block> DRONE_PAD = device("drone_pad",
            () -> new PoweredDeviceBlock(panel(), DronePadBlockEntity::new, true,
                    ShapeUtil.box(0, 0, 0, 16, 2, 16)));

    /**
     * Metal with noOcclusion and a box 14 units high.
     */
    public static final DeferredBlock<Block> DRONE_TERMINAL = device("drone_terminal",
            () -> new PoweredDeviceBlock(metal().noOcclusion(), DroneTerminalBlockEntity::new, true,
                    ShapeUtil.box(1, 0, 1, 15, 14, 15)));

    /**
     * Powered wall device with its own geometry, 5, 3, 5, 11, 11.
     */
    public static final DeferredBlock<Block> SECURITY_CAMERA = device("security_camera",
            () -> new PoweredWallDeviceBlock(panel(), SecurityCameraBlockEntity::new, 5, 3, 5, 11, 11));
}
