/*
 * Hooks game-bus events on the server to drive the power system. Each server level tick advances
 * the power network, remote-view sessions and wire hazards. Explosions and lightning are forwarded
 * to sensors, catchers and hazards. Logins grant a guide once, logouts end remote views, and chunk
 * tracking pushes that chunk's wires to the player. Right-clicks on doors held by a wired door
 * controller are blocked.
 */
package net.valreren.electricaly.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.valreren.electricaly.registry.ModItems;

/**
 * Game-bus subscriptions: drives the network from server ticks and
 * synchronises wires with clients as players begin tracking chunks.
 */
public final class PowerEvents {

    private PowerEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // PowerNetwork.tick solves when scheduled and then runs every device's timed logic, all
        // before remote-view sessions and wire hazards tick.
        if (event.getLevel() instanceof ServerLevel level) {
            PowerNetwork.get(level).tick();
            RemoteViewSessions.tick(level);
            WireHazards.tick(level);
        }
    }

    /** Forwards server-side explosions to seismic sensors and wire hazards. */
    @SubscribeEvent
    public static void onExplosion(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        // Both receive the same centre and radius; the client copy of the event is ignored.
        if (event.getLevel() instanceof ServerLevel level) {
            net.valreren.electricaly.blockentity.input.SeismicSensorBlockEntity
                    .notifyExplosion(level, event.getExplosion().center(), event.getExplosion().radius());
            WireHazards.explosion(level, event.getExplosion().center(), event.getExplosion().radius());
        }
    }

    /** A lightning bolt entering a server level is offered to catchers, then to wire hazards. */
    @SubscribeEvent
    public static void onEntityJoin(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof net.minecraft.world.entity.LightningBolt bolt
                && event.getLevel() instanceof ServerLevel level) {
            // The hazards are told whether a catcher absorbed the strike.
            boolean absorbed = net.valreren.electricaly.blockentity.source.LightningCatcherBlockEntity
                    .notifyStrike(level, bolt.position());
            WireHazards.lightning(level, bolt.position(), absorbed);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Grant the guide once per player, remembered through a flag in the persisted data.
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.getCompound("PlayerPersisted");
        if (persisted.getBoolean("electricaly.guide")) {
            return;
        }
        persisted.putBoolean("electricaly.guide", true);
        // A tag newly returned by getCompound for an absent key is not yet part of the player's
        // data; without this put the flag would be lost and the guide granted at every login.
        data.put("PlayerPersisted", persisted);
        ItemStack guide = new ItemStack(ModItems.GUIDE.get());
        // With no room in the inventory, add returns false and the guide is dropped into the world
        // instead.
        if (!player.getInventory().add(guide)) {
            player.drop(guide, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Stops the leaving player's remote-view session.
            RemoteViewSessions.stop(player, false);
        }
    }

    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Sent event) {
        // Sent fires once the chunk has gone to the player, so that chunk's wire sync follows it;
        // a chunk without wires sends nothing.
        PowerNetwork.get(event.getLevel()).sendChunk(event.getPlayer(), event.getPos());
    }

    /**
     * A vanilla door, trapdoor or fence gate next to a wired door controller that controls it
     * can't be operated by hand: cancel the interaction and tell the player why.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        net.minecraft.world.level.Level level = event.getLevel();
        net.minecraft.core.BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        net.minecraft.world.level.block.Block block = state.getBlock();
        // Electric doors extend DoorBlock but are excluded, so only other doors, trapdoors and
        // fence gates are checked.
        boolean vanillaDoor = (block instanceof net.minecraft.world.level.block.DoorBlock
                && !(block instanceof net.valreren.electricaly.block.ElectricDoorBlock))
                || block instanceof net.minecraft.world.level.block.TrapDoorBlock
                || block instanceof net.minecraft.world.level.block.FenceGateBlock;
        if (!vanillaDoor) {
            return;
        }
        // Sneaking with an item in hand still uses the item against the door.
        if (event.getEntity().isSecondaryUseActive() && !event.getItemStack().isEmpty()) {
            return;
        }
        // A door's clicked upper half maps to its lower half. Clicking an upper half at y 65 gives
        // a lower half at y 64, so the candidates are y 64 and y 65, covering both halves.
        net.minecraft.core.BlockPos lower = block instanceof net.minecraft.world.level.block.DoorBlock
                && state.getValue(net.minecraft.world.level.block.DoorBlock.HALF)
                        == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER
                ? pos.below() : pos;
        // Each candidate is checked against its six neighbours, twelve lookups in all; the first
        // controller that controls the candidate and is wired blocks the click.
        for (net.minecraft.core.BlockPos candidate : new net.minecraft.core.BlockPos[]{lower, lower.above()}) {
            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                if (level.getBlockEntity(candidate.relative(dir)) instanceof
                        net.valreren.electricaly.blockentity.door.DoorControllerBlockEntity controller
                        && controller.controls(candidate) && controller.isWired()) {
                    event.setCanceled(true);
                    // Both client and server return sidedSuccess, so each side treats the click as
                    // handled while the door itself is not used.
                    event.setCancellationResult(net.minecraft.world.InteractionResult
                            .sidedSuccess(level.isClientSide));
                    // Only the server sends the message, so the player sees it once, on the action
                    // bar.
                    if (!level.isClientSide) {
                        event.getEntity().displayClientMessage(net.minecraft.network.chat.Component
                                .translatable("message.electricaly.door_electric"), true);
                    }
                    return;
                }
            }
        }
    }
}
