// Stand-in for Minecraft's SimpleSoundInstance: not the real host.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
        super(sound, source);
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound at a place in the world. */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this(sound, source, volume, pitch);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        SimpleSoundInstance ui = new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch);
        ui.relative = true;
        return ui;
    }
}
