// Stand-in for Minecraft's Camera: not the real host.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the frame is seen from: the camera entity's eyes, with the angles of this frame. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private float yRot;
    private float xRot;
    private float roll;

    /**
     * Always placed at the eyes, unlike Minecraft, which pulls back in third person.
     */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.getEyePosition(partialTick);
        this.yRot = entity.getViewYRot(partialTick);
        this.xRot = entity.getViewXRot(partialTick);
        this.roll = 0;
    }

    public void setAnglesInternal(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getRoll() {
        return roll;
    }
}
