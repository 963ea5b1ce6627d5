// Stand-in for Minecraft's EntityType: not the real host.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).eyeHeight(1.62f).noSave());
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f));
    public static final EntityType<Chicken> CHICKEN = vanilla("chicken", Builder.of(Chicken::new, MobCategory.CREATURE).sized(0.4f, 0.7f));
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Husk> HUSK = vanilla("husk", Builder.of(Husk::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<ItemFrame> ITEM_FRAME = vanilla("item_frame", Builder.<ItemFrame>of(ItemFrame::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<PrimedTnt> TNT = vanilla("tnt", Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).fireImmune().sized(0.98f, 0.98f));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0f, 0f).noSave());
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5f, 0.5f));
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = vanilla("spectral_arrow", Builder.<SpectralArrow>of(SpectralArrow::new, MobCategory.MISC).sized(0.5f, 0.5f));

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> b) {
        EntityType<T> t = b.build("minecraft:" + name);
        net.minecraft.core.Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), t);
        return t;
    }

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, canSave, canSummon;
    private final String name;

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, EntityDimensions dims, boolean fireImmune, boolean canSave, boolean canSummon, String name) {
        this.factory = factory; this.category = category; this.dimensions = dims;
        this.fireImmune = fireImmune; this.canSave = canSave; this.canSummon = canSummon; this.name = name;
    }

    @Nullable
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /** Creates the entity at the block's bottom centre and adds it to the level. */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T e = create(level);
        if (e == null) return null;
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0f);
        // Adds the entity without calling finalizeSpawn, unlike Minecraft's spawn, which lets a
        // mob run its spawn-time setup before the entity is added.
        level.addFreshEntity(e);
        return e;
    }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        if (type == null) return Optional.empty();
        Entity e = type.create(level);
        if (e == null) return Optional.empty();
        e.load(tag);
        return Optional.of(e);
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    /** The id's path for vanilla types, the full id otherwise. */
    public String toShortString() {
        ResourceLocation key = getKey(this);
        return key == null ? name : key.getNamespace().equals("minecraft") ? key.getPath() : key.toString();
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSerialize() { return canSave; }

    public String getDescriptionId() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return key != null ? "entity." + key.getNamespace() + "." + key.getPath() : "entity." + name.replace(':', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override public String toString() { return name; }

    public static class Builder<T extends Entity> {
        @Nullable private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f, eyeHeight = -1f;
        private boolean fireImmune, canSave = true, canSummon = true;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }

        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> eyeHeight(float e) { eyeHeight = e; return this; }
        /**
         * Ignores its argument here; Minecraft's builder stores the tracking range and gives it to
         * the built type.
         */
        public Builder<T> clientTrackingRange(int r) { return this; }
        /**
         * Ignores its argument here; Minecraft's builder stores the update interval and gives it
         * to the built type.
         */
        public Builder<T> updateInterval(int i) { return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> noSave() { canSave = false; return this; }
        public Builder<T> noSummon() { canSummon = false; return this; }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, new EntityDimensions(width, height, eyeHeight < 0 ? height * 0.85f : eyeHeight), fireImmune, canSave, canSummon, name);
        }
    }
}
