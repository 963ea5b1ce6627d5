/*
 * Loops a rotor sound that follows a drone's position each tick and eases its volume and pitch
 * toward targets derived from the drone's movement. It starts silent so it fades in, and it stops
 * itself once the drone is removed or no longer active.
 */
package net.valreren.electricaly.client.remote;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.valreren.electricaly.entity.DroneEntity;

/** Looping rotor whine whose pitch rises with speed and which grows louder while the drone is piloted. */
public class DroneSound extends AbstractTickableSoundInstance {
    private final DroneEntity drone;

    public DroneSound(DroneEntity drone) {
        super(SoundEvents.BEE_LOOP, SoundSource.NEUTRAL, RandomSource.create());
        this.drone = drone;
        this.looping = true;
        this.delay = 0;
        // Starting at zero volume makes the first ticks fade in instead of starting abruptly.
        this.volume = 0.0F;
        this.pitch = 0.55F;
        this.x = drone.getX();
        this.y = drone.getY();
        this.z = drone.getZ();
    }

    @Override
    public void tick() {
        if (drone.isRemoved() || !drone.isActive()) {
            stop();
            return;
        }
        this.x = drone.getX();
        this.y = drone.getY();
        this.z = drone.getZ();
        // Combines the velocity vector's length with the horizontal distance moved since the last
        // tick.
        double speed = drone.getDeltaMovement().length();
        double motion = Math.sqrt((drone.getX() - drone.xo) * (drone.getX() - drone.xo) + (drone.getZ() - drone.zo) * (drone.getZ() - drone.zo));
        // While controlled, the target volume runs from 0.55 up to a cap of 0.9, e.g. a combined
        // motion of 0.25 gives 0.55 + 0.2 = 0.75; otherwise it idles at 0.35.
        float target = drone.isControlled() ? 0.55F + (float)Math.min(0.35, (speed + motion) * 0.8) : 0.35F;
        // Each tick closes 15% of the gap to the target, which smooths out sudden jumps.
        this.volume = Mth.lerp(0.15F, this.volume, target);
        // Pitch eases 10% per tick toward a target between 0.5 and 0.75.
        this.pitch = Mth.lerp(0.1F, this.pitch, 0.5F + (float)Math.min(0.25, (speed + motion) * 0.6));
    }
}
