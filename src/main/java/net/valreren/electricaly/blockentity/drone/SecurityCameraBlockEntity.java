/*
 * A camera block that needs USAGE power, stores a pan and tilt for its head, and tracks whether
 * someone is viewing through it. Server-side instances join a per-level weak set when loaded and
 * leave it on removal or chunk unload, which lets loaded() list cameras without scanning the
 * world. receiveLook turns a viewer's yaw into a pan relative to the block's facing, clamps pan
 * and tilt, and syncs only changes above half a degree. On the client, clientTick eases the
 * displayed angles toward the synced ones by at most 6 degrees per tick. A custom-named name tag
 * sets the label; otherwise a label is derived from the position.
 */
package net.valreren.electricaly.blockentity.drone;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.block.WallDeviceBlock;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.registry.ModBlockEntities;

/** Camera head mounted on a wall, floor or ceiling. Powered while usage is met; can be named with a name tag. */
public class SecurityCameraBlockEntity extends DeviceBlockEntity {

    public static final int USAGE = 2;
    /** Max horizontal head turn to each side of the base facing. */
    public static final float PAN_LIMIT = 75f;
    public static final float TILT_MIN = -35f;
    public static final float TILT_MAX = 70f;

    /**
     * With weak keys, an unloaded level can be collected, and the inner sets are weak as well.
     */
    private static final Map<Level, Set<SecurityCameraBlockEntity>> LOADED = new WeakHashMap<>();

    private String label = "";
    private float pan;
    /**
     * 15 is also the value loadAdditional uses when a save has no Tilt.
     */
    private float tilt = 15f;
    private boolean viewed;
    // Client-only interpolation for the head (not saved).
    public float clientPan;
    public float clientTilt;
    public float clientPanPrev;
    public float clientTiltPrev;

    private boolean powered;

    public SecurityCameraBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SECURITY_CAMERA.get(), pos, state,
                List.of(SlotDef.in("power_in"), SlotDef.out("power_out")));
    }

    public static List<SecurityCameraBlockEntity> loaded(Level level) {
        Set<SecurityCameraBlockEntity> set = LOADED.get(level);
        // A copy is returned so callers can iterate while cameras register or leave, and a level
        // with no cameras gives an empty list.
        return set == null ? List.of() : List.copyOf(set);
    }

    public String getLabel() {
        // floorMod keeps the suffix in 0 to 999 even for negative hashes, so two cameras can share
        // a default label.
        return label.isEmpty() ? "CAM-" + Math.floorMod(worldPosition.hashCode(), 1000) : label;
    }

    public boolean isPowered() { return powered; }
    public void setLabel(String label) { this.label = label; markStateChanged(); }
    public boolean isViewed() { return viewed; }
    public float getPan() { return pan; }
    public float getTilt() { return tilt; }

    /** The base yaw this camera pans around. */
    public float baseYaw() {
        BlockState st = getBlockState();
        // Blocks without a horizontal facing pan around north.
        Direction dir = st.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? st.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        return dir.toYRot();
    }

    /** World position of the camera lens. */
    public Vec3 lensPosition() {
        BlockState st = getBlockState();
        AttachFace face = st.hasProperty(WallDeviceBlock.FACE)
                ? st.getValue(WallDeviceBlock.FACE) : AttachFace.WALL;
        Direction connected = WallDeviceBlock.getConnectedDirection(st);
        Vec3 c = worldPosition.getCenter();
        // The lens is lowered on the ceiling and raised on the floor. On a wall it is shifted 0.28
        // along the direction from getConnectedDirection and raised slightly.
        return switch (face) {
            case CEILING -> c.add(0, -0.15, 0);
            case FLOOR -> c.add(0, 0.35, 0);
            default -> c.add(connected.getStepX() * 0.28, 0.05, connected.getStepZ() * 0.28);
        };
    }

    public void setViewer(boolean viewed) {
        if (this.viewed != viewed) {
            this.viewed = viewed;
            markStateChanged();
        }
    }

    /** Aims the head toward the given look direction, clamped to the pan and tilt limits. */
    public void receiveLook(float yaw, float pitch) {
        // degreesDifference returns the signed shortest turn from the base to the yaw, e.g. base
        // 180 with yaw 90 gives -90, which is clamped to -75.
        float newPan = Mth.clamp(Mth.degreesDifference(baseYaw(), yaw), -PAN_LIMIT, PAN_LIMIT);
        float newTilt = Mth.clamp(pitch, TILT_MIN, TILT_MAX);
        // Changes of half a degree or less leave the angles unchanged and send no sync.
        if (Math.abs(newPan - pan) > 0.5f || Math.abs(newTilt - tilt) > 0.5f) {
            pan = newPan;
            tilt = newTilt;
            requestSync();
        }
    }

    /** Absolute yaw the head is pointing. */
    public float worldYaw() {
        // The sum is not wrapped, so it can fall outside -180 to 180.
        return baseYaw() + pan;
    }

    @Override
    public int getUsage() {
        return powered(USAGE) ? USAGE : 0;
    }

    @Override
    public void computeOutputs() {
        out("power_out", passthrough(USAGE));
    }

    @Override
    protected void onInputsChanged() {
        boolean p = powered(USAGE);
        if (p != powered) {
            powered = p;
            markStateChanged();
        }
        setPoweredFlag(p);
    }

    @Override
    public void clientTick() {
        clientPanPrev = clientPan;
        clientTiltPrev = clientTilt;
        // Each step moves at most 6 degrees, e.g. going from 0 to 20 passes 6, 12 and 18 before
        // reaching 20 on the fourth tick.
        clientPan = Mth.approach(clientPan, pan, 6f);
        clientTilt = Mth.approach(clientTilt, tilt, 6f);
    }

    @Override
    public ItemInteractionResult onUseItem(ItemStack stack, Player player,
                                           InteractionHand hand, BlockHitResult hit) {
        // Name tags without a custom name fall through to the default block interaction.
        if (stack.is(Items.NAME_TAG) && stack.has(DataComponents.CUSTOM_NAME)) {
            if (!level.isClientSide) {
                // The label is changed only on the server, and creative players keep the tag.
                this.label = stack.getHoverName().getString();
                if (!player.isCreative()) stack.shrink(1);
                level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(),
                        SoundSource.BLOCKS, 0.6f, 1.8f);
                markStateChanged();
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide) {
            // Only server-side instances register, so loaded() on a client level returns an empty
            // list.
            LOADED.computeIfAbsent(level, l -> Collections.newSetFromMap(new WeakHashMap<>())).add(this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Both removal and chunk unload take the camera out of the registry.
        forget();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        forget();
    }

    private void forget() {
        if (level != null) {
            Set<SecurityCameraBlockEntity> set = LOADED.get(level);
            if (set != null) set.remove(this);
        }
    }

    @Override
    public void appendStatus(List<Component> lines) {
        lines.add(Component.translatable("status.electricaly.camera_label", getLabel()));
        // The watched state is reported ahead of online or offline.
        lines.add(Component.translatable(viewed ? "status.electricaly.camera_watched"
                : powered ? "status.electricaly.camera_online" : "status.electricaly.camera_offline"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Label", label);
        tag.putFloat("Pan", pan);
        tag.putFloat("Tilt", tilt);
        tag.putBoolean("Viewed", viewed);
        tag.putBoolean("Powered", powered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        label = tag.getString("Label");
        // A save without Label gives an empty string, which makes getLabel fall back to the
        // generated name.
        pan = tag.getFloat("Pan");
        // A missing Tilt would read as 0, so the default of 15 is restored explicitly.
        tilt = tag.contains("Tilt") ? tag.getFloat("Tilt") : 15f;
        viewed = tag.getBoolean("Viewed");
        powered = tag.getBoolean("Powered");
    }
}
