// Stand-in for Minecraft's DustParticleOptions: not the real host.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f getColor, float getScale) implements ParticleOptions {
    @Override public ParticleType<?> getType() { return ParticleTypes.DUST; }
}
