/*
 * Deploys a drone entity from this item into the block space next to the clicked face, and lets
 * the item's tooltip show the charge it carries. The static charge helper is used by both
 * placement and the tooltip, so they always agree. On placement, the charge and any custom name
 * move from the stack into the new entity, and the stack is then consumed unless the player is in
 * creative mode.
 */
package net.valreren.electricaly.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.Config;
import net.valreren.electricaly.entity.DroneEntity;
import net.valreren.electricaly.registry.ModComponents;
import net.valreren.electricaly.registry.ModEntities;

/** Right-click a block face to deploy a drone next to it. The item stores
 *  the drone's charge; an item without a stored charge counts as full. */
public class DroneItem extends Item {

    /**
     * stacksTo(1) is applied over whatever properties the caller passes, so a drone item can never
     * stack, even if the registration asks for more.
     */
    public DroneItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    /**
     * Reads the DRONE_CHARGE component. When it is absent, the configured capacity is returned, so
     * a new item deploys a fully charged drone.
     */
    public static int charge(ItemStack stack) {
        Integer stored = stack.get(ModComponents.DRONE_CHARGE.get());
        return stored == null ? Config.DRONE_CAPACITY.get() : stored;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The target is the neighbour in the direction of the clicked face. For example, clicking
        // the top face of a block at (0, 64, 0) gives (0, 65, 0).
        BlockPos placeAt = context.getClickedPos().relative(context.getClickedFace());
        // Placement is refused if the target block has any collision shape. The check runs on both
        // client and server, so both sides return FAIL.
        if (!level.getBlockState(placeAt).getCollisionShape(level, placeAt).isEmpty()) {
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide) {
            ItemStack stack = context.getItemInHand();
            // create can return null. Bailing out here leaves the stack untouched.
            DroneEntity drone = ModEntities.DRONE.get().create(level);
            if (drone == null) return InteractionResult.FAIL;

            // Spawns at the bottom centre of the target raised by 0.05. For (0, 65, 0) that is
            // (0.5, 65.05, 0.5).
            Vec3 spawn = Vec3.atBottomCenterOf(placeAt).add(0, 0.05, 0);
            // The drone faces the player's yaw, or 0 when the context has no player. Pitch is
            // always 0.
            drone.moveTo(spawn.x, spawn.y, spawn.z,
                    context.getPlayer() != null ? context.getPlayer().getYRot() : 0, 0);
            // The charge is copied before addFreshEntity, so the drone enters the world with its
            // final charge.
            drone.setCharge(charge(stack));
            if (stack.has(DataComponents.CUSTOM_NAME)) {
                drone.setCustomName(stack.getHoverName());
            }
            level.addFreshEntity(drone);
            level.playSound(null, placeAt, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 0.8f, 1.3f);
            // With no player in the context the stack is always consumed, because the creative
            // check needs a player.
            if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
                stack.shrink(1);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int charge = charge(stack);
        int capacity = Config.DRONE_CAPACITY.get();
        // The percentage uses integer division, e.g. charge 250 with capacity 1000 gives 25.
        // Math.max keeps a zero capacity from dividing by zero. The line turns red only when the
        // charge is 0 or below.
        tooltip.add(Component.translatable("tooltip.electricaly.drone.charge", charge * 100 / Math.max(1, capacity))
                .withStyle(charge > 0 ? ChatFormatting.AQUA : ChatFormatting.RED));
        tooltip.add(Component.translatable("tooltip.electricaly.drone.help").withStyle(ChatFormatting.DARK_GRAY));
    }
}
