// Stand-in for Minecraft's Player: not the real host.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    /** Messages shown to this player (chat and action bar), newest last; kept for whoever displays them. */
    public final List<Component> messages = new ArrayList<>();
    @Nullable public AbstractContainerMenu containerMenu;
    private int permissionLevel;
    public int experienceLevel;
    public float experienceProgress;

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public void onUpdateAbilities() {}

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public boolean hasInfiniteMaterials() { return isCreative(); }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    @Override protected double getDefaultGravity() { return abilities.flying ? 0.0 : super.getDefaultGravity(); }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    /**
     * actionBar is ignored, so both kinds go into messages.
     */
    public void displayClientMessage(Component message, boolean actionBar) { addMessage(message); }
    public void sendSystemMessage(Component message) { addMessage(message); }

    private void addMessage(Component message) {
        messages.add(message);
        if (messages.size() > 100) messages.remove(0);
    }

    @Override public ItemStack getMainHandItem() { return inventory.getSelected(); }
    @Override public ItemStack getOffhandItem() { return inventory.offhand.get(0); }
    @Override protected void setMainHand(ItemStack s) { if (Inventory.isHotbarSlot(inventory.selected)) inventory.items.set(inventory.selected, s); }
    @Override protected void setOffHand(ItemStack s) { inventory.offhand.set(0, s); }

    /** Adds experience; each level needs 7 + 2 * level points. */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress >= 1f) {
            experienceProgress = (experienceProgress - 1f) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /**
     * Uses 7 + 2 * level at every level, where Minecraft switches to steeper formulas from levels
     * 15 and 30.
     */
    public int getXpNeededForNextLevel() { return 7 + 2 * experienceLevel; }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** Throws the stack out in front of the player as an item entity that can't be picked up for 40 ticks. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        // includeThrower is ignored and no thrower is set, unlike Minecraft, which records the
        // player as thrower when it is true.
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        e.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(e);
        return e;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        inventory.tick();
        if (!level().isClientSide) {
            if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
            if (isAlive() && !isSpectator())
                for (ItemEntity e : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) e.playerTouch(this);
        }
    }

    /** Only a server player opens menus. */
    public java.util.OptionalInt openMenu(@Nullable net.minecraft.world.MenuProvider provider) { return java.util.OptionalInt.empty(); }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Leaves no menu open, whereas Minecraft's Player falls back to its own inventory menu.
        containerMenu = null;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (s.isEmpty()) continue;
            CompoundTag t = (CompoundTag) s.save(net.minecraft.core.HolderLookup.Provider.EMPTY);
            // Slot is the plain index 0-40, while Minecraft saves armour as 100-103 and the
            // offhand as 150.
            t.putByte("Slot", (byte) i);
            list.add(t);
        }
        tag.put("Inventory", list);
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ListTag list = tag.getList("Inventory", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            inventory.setItem(t.getByte("Slot") & 255, ItemStack.parseOptional(net.minecraft.core.HolderLookup.Provider.EMPTY, t));
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
