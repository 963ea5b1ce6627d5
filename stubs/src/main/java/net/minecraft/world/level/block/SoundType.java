// Stand-in for Minecraft's SoundType: not the real host.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** A name, volume/pitch and the hit sound named after it: sounds are dropped by the stand-in. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1f, 1f);
    public static final SoundType WOOD = new SoundType("wood", 1f, 1f);
    public static final SoundType GRASS = new SoundType("grass", 1f, 1f);
    public static final SoundType CROP = new SoundType("crop", 1f, 1f);
    public static final SoundType GRAVEL = new SoundType("gravel", 1f, 1f);
    public static final SoundType SAND = new SoundType("sand", 1f, 1f);
    public static final SoundType GLASS = new SoundType("glass", 1f, 1f);
    public static final SoundType WOOL = new SoundType("wool", 1f, 1f);
    public static final SoundType METAL = new SoundType("metal", 1f, 1.5f);
    public static final SoundType SNOW = new SoundType("snow", 1f, 1f);

    private final String name;
    private final float volume, pitch;
    private final SoundEvent hitSound;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
        // Builds the hit sound's id from the name, while Minecraft's SoundType takes its break,
        // step, place, hit and fall sounds as constructor arguments.
        this.hitSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".hit"));
    }

    public SoundEvent getHitSound() { return hitSound; }
    @Override public String toString() { return name; }
}
