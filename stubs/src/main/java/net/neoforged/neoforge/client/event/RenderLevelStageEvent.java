// Stand-in for NeoForge's RenderLevelStageEvent: not the real host.
package net.neoforged.neoforge.client.event;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

/** Posted once per stage of each frame; the pose stack starts at the identity (world origin minus camera is up to the listener). */
public class RenderLevelStageEvent extends Event {
    /**
     * Stages form a fixed enum here, whereas NeoForge's Stage is a class with registered
     * instances.
     */
    public enum Stage { AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES,
        AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projection;
    private final int renderTick;
    private final DeltaTracker partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projection, int renderTick,
                                 DeltaTracker partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projection = projection;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    /**
     * Read from the top of the pose stack here, so it follows any push or transform a listener
     * applies, whereas NeoForge passes a separate matrix.
     */
    public Matrix4f getModelViewMatrix() {
        return poseStack.last().pose();
    }

    public Matrix4f getProjectionMatrix() {
        return projection;
    }

    public int getRenderTick() {
        return renderTick;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }
}
