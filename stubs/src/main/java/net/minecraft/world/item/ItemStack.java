// Stand-in for Minecraft's ItemStack: not the real host.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** An item, a count, its wear and the stack's data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());

    @Nullable private final Item item;
    private int count;
    /**
     * Wear lives in this field rather than in a damage data component as in Minecraft, so get,
     * has, set and remove on that component neither see nor change it.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, null); }

    private ItemStack(@Nullable Item item, int count, @Nullable Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components != null ? components : new LinkedHashMap<>();
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int c) { if (this != EMPTY) count = c; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(ItemLike other) { return getItem() == other.asItem(); }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n, new LinkedHashMap<>(components));
        s.damage = damage;
        return s;
    }

    // --- components ---
    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (value == null) return (T) components.remove(type);
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }


    // --- stacking and damage ---
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public boolean isDamaged() { return isDamageableItem() && damage > 0; }
    public int getMaxDamage() { return isEmpty() ? 0 : item.getMaxDamage(); }

    /** Wears the stack by the amount (not for creative players); at full wear it breaks: one item gone. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || entity.level().isClientSide || entity instanceof Player p && p.hasInfiniteMaterials()) return;
        // The amount is applied as given, while Minecraft first lets enchantments such as
        // Unbreaking reduce it.
        int d = damage + amount;
        if (d >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            damage = 0;
            entity.onEquippedItemBroken(broken, slot);
        } else {
            damage = d;
        }
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    // --- item behaviour ---
    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
    public void inventoryTick(Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public ItemStack getCraftingRemainingItem() {
        Item rem = isEmpty() ? null : item.getCraftingRemainingItem();
        return rem == null ? EMPTY : new ItemStack(rem);
    }

    /** Furnace burn time in ticks from a small vanilla fuel table; 0 when it is no fuel. */
    public int getBurnTime(@Nullable RecipeType<?> type) {
        if (isEmpty()) return 0;
        return Fuel.TIMES.getOrDefault(item, 0);
    }

    private static final class Fuel {
        static final Map<Item, Integer> TIMES = new HashMap<>();
        static {
            TIMES.put(Items.LAVA_BUCKET, 20000);
            TIMES.put(Items.COAL_BLOCK, 16000);
            TIMES.put(Items.BLAZE_ROD, 2400);
            TIMES.put(Items.COAL, 1600);
            TIMES.put(Items.CHARCOAL, 1600);
            TIMES.put(Items.OAK_LOG, 300);
            TIMES.put(Items.OAK_PLANKS, 300);
            TIMES.put(Items.STICK, 100);
        }
    }

    // --- saving ---
    /** {id, count, components{key: value}} with the component values written by their codecs. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        // Wear is saved as a top-level damage key, while Minecraft's format keeps it among the
        // components, so tags from the two differ there.
        if (damage > 0) tag.putInt("damage", damage);
        CompoundTag comps = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> e : components.entrySet()) {
            ResourceLocation key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (key == null || e.getKey().codec() == null) continue;
            comps.put(key.toString(), encode(e.getKey(), e.getValue()));
        }
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }


    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value) { return type.codec().encode((T) value); }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(c.getString("id")));
        if (item == null) return Optional.empty();
        ItemStack s = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        s.damage = c.getInt("damage");
        CompoundTag comps = c.getCompound("components");
        for (String k : comps.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(k));
            if (type != null && type.codec() != null) s.components.put(type, type.codec().decode(comps.get(k)));
        }
        return Optional.of(s);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
