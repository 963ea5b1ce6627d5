/*
 * Registers two entity types in the MISC category, a drone and a camera viewpoint, through one
 * deferred register.
 */
package net.valreren.electricaly.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.Electricaly;
import net.valreren.electricaly.entity.CameraViewEntity;
import net.valreren.electricaly.entity.DroneEntity;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "electricaly");

    /**
     * The hitbox is 0.7 wide and 0.3 tall with eyes 0.12 above the feet. updateInterval(1) sends
     * position updates every tick, clients within 12 chunks track it, and fireImmune spares it
     * fire damage. The build argument is the id from Electricaly.id as a string.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DroneEntity>> DRONE =
            ENTITIES.register("drone", () -> EntityType.Builder.of(DroneEntity::new, MobCategory.MISC)
                    .sized(0.7F, 0.3F)
                    .eyeHeight(0.12F)
                    .clientTrackingRange(12)
                    .updateInterval(1)
                    .fireImmune()
                    .build(Electricaly.id("drone").toString()));

    /** A tiny, unsaved, unsummonable entity used as a camera viewpoint. */
    public static final DeferredHolder<EntityType<?>, EntityType<CameraViewEntity>> CAMERA_VIEW =
            ENTITIES.register("camera_view", () -> EntityType.Builder.of(CameraViewEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .eyeHeight(0.0F)
                    .noSave()
                    .noSummon()
                    .clientTrackingRange(0)
                    .build(Electricaly.id("camera_view").toString()));

    /**
     * Private so the class serves only as a holder of static registry handles.
     */
    private ModEntities() {
    }
}
