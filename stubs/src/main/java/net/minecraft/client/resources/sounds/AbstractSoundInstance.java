// Stand-in for Minecraft's AbstractSoundInstance: not the real host.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound to play: what, where, how loud; nothing is heard in the stand-in. */
public abstract class AbstractSoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1f;
    protected float pitch = 1f;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    /** Played at the listener (interface sounds) rather than at x, y, z. */
    protected boolean relative;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source) {
        this.sound = sound;
        this.source = source;
    }

    public SoundEvent getSound() {
        return sound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isRelative() {
        return relative;
    }
}
