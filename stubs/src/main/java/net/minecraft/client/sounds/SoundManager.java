// Stand-in for Minecraft's SoundManager: not the real host.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;

/** Nothing is heard; tickable sounds are still ticked until they stop, and every play is remembered. */
public class SoundManager {
    public final List<AbstractSoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();

    public void play(AbstractSoundInstance sound) {
        played.add(sound);
        if (sound instanceof AbstractTickableSoundInstance t) ticking.add(t);
    }

    public void tick() {
        for (AbstractTickableSoundInstance t : List.copyOf(ticking)) {
            if (!t.isStopped()) t.tick();
            if (t.isStopped()) ticking.remove(t);
        }
    }
}
