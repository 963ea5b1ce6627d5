// Stand-in for Minecraft's ItemFrame: not the real host.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Hangs in a block space on the face of the block behind it, showing one item. */
public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) { super(type, level); }

    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        this(EntityType.ITEM_FRAME, level);
        this.pos = pos;
        this.direction = facing;
        setPos(pos.getX() + 0.5 - facing.getStepX() * 0.46875, pos.getY() + 0.5 - facing.getStepY() * 0.46875, pos.getZ() + 0.5 - facing.getStepZ() * 0.46875);
    }

    @Override protected AABB makeBoundingBox() { return new AABB(getX() - 0.25, getY() - 0.25, getZ() - 0.25, getX() + 0.25, getY() + 0.25, getZ() + 0.25); }

    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }
    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { setItem(stack, true); }
    /**
     * Ignores the update flag; Minecraft uses it to decide whether to update neighbouring blocks.
     */
    public void setItem(ItemStack stack, boolean update) { item = stack.copyWithCount(1); }

    /** Needs a solid block behind it. */
    public boolean survives() {
        BlockPos behind = pos.relative(direction.getOpposite());
        // Makes only the solid-block check; Minecraft's frame also fails when it collides with
        // blocks or overlaps another hanging entity.
        return level().getBlockState(behind).isSolid();
    }

    @Override public boolean isPickable() { return true; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TileX", pos.getX()); tag.putInt("TileY", pos.getY()); tag.putInt("TileZ", pos.getZ());
        tag.putByte("Facing", (byte) direction.get3DDataValue());
        if (!item.isEmpty()) tag.put("Item", item.save(net.minecraft.core.HolderLookup.Provider.EMPTY));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = new BlockPos(tag.getInt("TileX"), tag.getInt("TileY"), tag.getInt("TileZ"));
        direction = Direction.from3DDataValue(tag.getByte("Facing"));
        item = ItemStack.parseOptional(net.minecraft.core.HolderLookup.Provider.EMPTY, tag.getCompound("Item"));
    }
}
