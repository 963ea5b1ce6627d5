/*
 * Builds one ModConfigSpec in a static initializer. Each value is defined with a default and an
 * allowed range, under one of four sections: generation, wiring, devices and wireless. The handles
 * that define() and defineInRange() return are stored in static fields, and the rest of the code
 * reads them through get(). SPEC is assigned last, after every value exists, and is handed to the
 * mod container as the server config.
 */
package net.valreren.electricaly;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server config: balance numbers, wiring settings, and the switches that decide
 * whether power systems may ruin each other.
 */
public final class Config {
   /**
    * The finished spec; it is assigned only by the final build() call, so it covers every value
    * defined above it.
    */
   public static final ModConfigSpec SPEC;

   /**
    * Generation balance, mostly watt figures, each bounded so a config file cannot set zero or
    * negative output.
    */
   public static final ModConfigSpec.IntValue SOLAR_MAX;
   public static final ModConfigSpec.IntValue THERMAL_MAX;
   public static final ModConfigSpec.IntValue FUEL_GENERATOR_OUTPUT;
   public static final ModConfigSpec.DoubleValue FUEL_BURN_MULTIPLIER;
   public static final ModConfigSpec.IntValue WIND_MAX;
   public static final ModConfigSpec.IntValue CREATIVE_GENERATOR_OUTPUT;
   /**
    * A fraction from 0.05 to 1.0; at the default 0.8, a battery fed 100 W stores 80 W.
    */
   public static final ModConfigSpec.DoubleValue BATTERY_EFFICIENCY;

   /**
    * Wiring limits and the Forge Energy exchange rate; IElectricDevice.maxWireLength falls back to
    * MAX_WIRE_LENGTH.
    */
   public static final ModConfigSpec.IntValue MAX_WIRE_LENGTH;
   public static final ModConfigSpec.IntValue MAX_WIRE_POINTS;
   public static final ModConfigSpec.IntValue BLOCKS_PER_CABLE;
   /**
    * With the default 10, a 20 W flow converts to 200 FE per tick.
    */
   public static final ModConfigSpec.IntValue FE_PER_WATT;
   public static final ModConfigSpec.IntValue FUSE_RATING;
   public static final ModConfigSpec.IntValue TESLA_USAGE;
   public static final ModConfigSpec.DoubleValue TESLA_DAMAGE;
   public static final ModConfigSpec.IntValue HBHF_RANGE;
   public static final ModConfigSpec.IntValue LASER_RANGE;

   public static final ModConfigSpec.IntValue TURRET_RANGE;
   public static final ModConfigSpec.IntValue TURRET_USAGE;
   public static final ModConfigSpec.DoubleValue TURRET_DAMAGE;
   public static final ModConfigSpec.IntValue RF_RANGE;

   public static final ModConfigSpec.IntValue DRONE_RANGE;
   public static final ModConfigSpec.IntValue DRONE_CAPACITY;
   public static final ModConfigSpec.IntValue DRONE_PAD_CHARGE;

   public static final ModConfigSpec.IntValue SEISMIC_RANGE;
   public static final ModConfigSpec.IntValue HYDRO_MAX;
   /**
    * Tower spans grow per segment up to TOWER_MAX_SPAN; at the defaults, three segments add 36
    * blocks and the total stays under 128.
    */
   public static final ModConfigSpec.IntValue TOWER_SPAN_PER_SEGMENT;
   public static final ModConfigSpec.IntValue TOWER_MAX_SPAN;
   public static final ModConfigSpec.IntValue DRILL_DEPTH;
   public static final ModConfigSpec.IntValue FISH_TRAP_SECONDS;

   /**
    * World-hazard switches are plain booleans made with define(), so they carry no range.
    */
   public static final ModConfigSpec.BooleanValue EXPLOSIONS_CUT_WIRES;
   public static final ModConfigSpec.BooleanValue LIGHTNING_SURGES;
   public static final ModConfigSpec.BooleanValue FIRE_BURNS_WIRES;
   static {
      ModConfigSpec.Builder b = new ModConfigSpec.Builder();
      // Each push opens a named section in the config file, so keys such as solarMax sit under
      // generation; each push is closed by pop before the next section opens.
      b.push("generation");
      SOLAR_MAX = b.comment("Peak output of a solar panel at noon under a clear sky (W).").defineInRange("solarMax", 20, 1, 10000);
      THERMAL_MAX = b.comment("Maximum output of a thermal generator surrounded by heat sources (W).").defineInRange("thermalMax", 40, 1, 10000);
      FUEL_GENERATOR_OUTPUT = b.comment("Output of a running fuel generator (W).").defineInRange("fuelGeneratorOutput", 40, 1, 10000);
      // At the default 2.0, one item of fuel runs twice as long as it would burn in a furnace.
      FUEL_BURN_MULTIPLIER = b.comment("Fuel burns this many times slower than in a furnace (1 = furnace speed).").defineInRange("fuelBurnMultiplier", 2.0, 0.1, 100.0);
      WIND_MAX = b.comment("Peak output of a wind turbine high up in a storm (W).").defineInRange("windMax", 150, 1, 10000);
      CREATIVE_GENERATOR_OUTPUT = b.comment("Output of each creative generator slot (W).").defineInRange("creativeGeneratorOutput", 100, 1, 100000);
      BATTERY_EFFICIENCY = b.comment("Fraction of incoming power a battery stores (Rust: 0.8).").defineInRange("batteryEfficiency", 0.8, 0.05, 1.0);
      b.pop();

      b.push("wiring");
      MAX_WIRE_LENGTH = b.comment("Longest wire a player can run in blocks, all route points included. Use pylons to go further.").defineInRange("maxWireLength", 32, 4, 512);
      MAX_WIRE_POINTS = b.comment("How many bends one wire may have.").defineInRange("maxWirePoints", 16, 0, 64);
      // At the default 8, a 32-block wire takes 4 Cable items; 0 switches the cost off.
      BLOCKS_PER_CABLE = b.comment("One Cable item covers this many blocks of wire (0 = wiring is free).").defineInRange("blocksPerCable", 8, 0, 256);
      FE_PER_WATT = b.comment("Conversion rate to Forge Energy for sockets and the energy converter: FE per tick per watt.").defineInRange("fePerWatt", 10, 1, 10000);
      b.pop();

      b.push("devices");
      FUSE_RATING = b.comment("Watts a fuse carries before it blows.").defineInRange("fuseRating", 100, 1, 100000);
      TESLA_USAGE = b.comment("Watts a tesla coil needs for full damage (Rust: 35).").defineInRange("teslaUsage", 35, 1, 1000);
      TESLA_DAMAGE = b.comment("Damage per shock at full power.").defineInRange("teslaDamage", 6.0, 0.5, 100.0);
      HBHF_RANGE = b.comment("Default detection radius of the HBHF sensor in blocks.").defineInRange("hbhfRange", 10, 1, 64);
      LASER_RANGE = b.comment("Reach of the laser detector beam in blocks.").defineInRange("laserRange", 16, 1, 64);
      TURRET_RANGE = b.comment("Auto turret targeting range in blocks.").defineInRange("turretRange", 14, 2, 64);
      TURRET_USAGE = b.comment("Watts an auto turret needs to operate (Rust: 10).").defineInRange("turretUsage", 10, 1, 1000);
      TURRET_DAMAGE = b.comment("Damage of each turret shot.").defineInRange("turretDamage", 5.0, 0.5, 100.0);
      SEISMIC_RANGE = b.comment("Default radius in which a seismic sensor notices explosions.").defineInRange("seismicRange", 16, 1, 128);
      // At 3 W per block, the default cap of 30 W is reached with 10 blocks of flowing water.
      HYDRO_MAX = b.comment("Most watts a hydro generator produces (3 W per block of flowing water around it).").defineInRange("hydroMax", 30, 1, 1000);
      TOWER_SPAN_PER_SEGMENT = b.comment("Extra wire length (blocks) a transmission tower head allows per tower segment below it.").defineInRange("towerSpanPerSegment", 12, 0, 64);
      TOWER_MAX_SPAN = b.comment("Longest wire a transmission tower can carry, whatever its height.").defineInRange("towerMaxSpan", 128, 8, 1024);
      DRILL_DEPTH = b.comment("How many blocks down an electric drill bores before it reports Done.").defineInRange("drillDepth", 32, 1, 320);
      FISH_TRAP_SECONDS = b.comment("Seconds between catches of a powered fish trap.").defineInRange("fishTrapSeconds", 30, 1, 3600);
      EXPLOSIONS_CUT_WIRES = b.comment("Explosions (TNT, creepers...) cut every wire inside the blast; half the cable drops back.").define("explosionsCutWires", true);
      LIGHTNING_SURGES = b.comment("Lightning near a grid blows fuse boxes and trips breakers within 16 blocks and burns wires under the bolt, unless a Lightning Catcher within 12 blocks absorbs it.").define("lightningSurges", true);
      FIRE_BURNS_WIRES = b.comment("Fire and lava burn wires hanging through them.").define("fireBurnsWires", true);
      b.pop();

      b.push("wireless");
      RF_RANGE = b.comment("How far an RF transmitter or remote reaches receivers, in blocks.").defineInRange("rfRange", 128, 8, 2048);
      DRONE_RANGE = b.comment("How far from its terminal a drone or camera can be controlled, in blocks.").defineInRange("droneRange", 160, 8, 2048);
      // The default 3000 watt-seconds lasts 300 s of flight at 10 W, or 1500 s of hovering at 2 W.
      DRONE_CAPACITY = b.comment("Drone battery capacity in watt-seconds (flying draws 10 W, hovering 2 W).").defineInRange("droneCapacity", 3000, 60, 1000000);
      DRONE_PAD_CHARGE = b.comment("Watts a drone pad feeds into a docked drone.").defineInRange("dronePadCharge", 30, 1, 10000);
      b.pop();

      // build() must come after every define call, since values defined later would not belong to
      // SPEC.
      SPEC = b.build();
   }
   /**
    * Never instantiated; the class only holds static handles.
    */
   private Config() {}
}
