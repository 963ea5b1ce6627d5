/*
 * Checks three behaviours of the defence devices on the shared test level: powered fence posts
 * shock whatever touches them except the player who placed them, the auto turret's no_ammo output
 * follows its ammo slot, and targets held by a turret and a search light are dropped after the
 * world is saved and reloaded. Each test builds in a fresh TestHost area and feeds devices by
 * wiring generator outputs to their power_in. It then runs ticks and checks health values or named
 * outputs. The player and the level are shared between tests, so anything a test moves, damages or
 * spawns is put back or discarded in a finally block.
 */
package net.valreren.electricaly.blockentity.defense;

import static net.valreren.electricaly.TestHost.dev;
import static net.valreren.electricaly.TestHost.generator;
import static net.valreren.electricaly.TestHost.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.valreren.electricaly.TestHost;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.blockentity.defense.AutoTurretBlockEntity;
import net.valreren.electricaly.registry.ModBlocks;
import org.junit.jupiter.api.Test;

class DefenceTest {

    /**
     * All tests and helpers place blocks through this one level, which is why each test asks
     * TestHost for its own area.
     */
    private static final ServerLevel LEVEL = TestHost.level();

    /** A fence post at {@code pos} placed by {@code placer} (null: by code), fed from a generator at {@code gen} when asked. */
    private static void fence(BlockPos gen, BlockPos pos, ServerPlayer placer, boolean power) {
        BlockState state = ModBlocks.ELECTRIC_FENCE.get().defaultBlockState();
        generator(gen);
        LEVEL.setBlock(pos, state, 3);
        // Placing the block with setBlock does not run the placement hook, so it is called
        // directly with the placer; the owner and no-owner assertions below depend on this call.
        state.getBlock().setPlacedBy(LEVEL, pos, state, placer, new ItemStack(ModBlocks.ELECTRIC_FENCE.get()));
        // These ticks run after both the generator and the post have been placed, and before any
        // wire is connected.
        TestHost.tick(2);
        // With power false the post is placed but never wired, which gives the unpowered case in
        // the second test.
        if (power) TestHost.wire(gen, "power_out_1", pos, "power_in");
        TestHost.tick(2);
    }

    @Test
    void poweredFenceShocksAToucherButNotItsOwner() {
        BlockPos base = TestHost.area();
        BlockPos post = base.offset(3, 0, 3);
        BlockPos ownPost = base.offset(8, 0, 3);
        ServerPlayer owner = dev();
        Vec3 was = owner.position();
        fence(base, post, owner, true);
        // The second post gets its own generator at a different offset, so the two posts are fed
        // separately.
        fence(base.offset(6, 0, 0), ownPost, owner, true);
        // The zombie spawns at the bottom centre of the post's block, so it is touching the post
        // from the first tick.
        Zombie zombie = zombie(Vec3.atBottomCenterOf(post));
        float ownerHealth = owner.getHealth();
        owner.teleportTo(LEVEL, ownPost.getX() + 0.5, ownPost.getY(), ownPost.getZ() + 0.5, 0f, 0f);
        // Resetting the damage cooldown makes sure a shock during the next three ticks would
        // register against the owner, so an unchanged health value means the owner was spared and
        // not merely still immune.
        owner.invulnerableTime = 0;
        try {
            TestHost.tick(3);
            // A zombie starts at 20 health, so 17 means exactly one shock in three ticks.
            assertEquals(17f, zombie.getHealth(), "one 3-point shock");
            assertEquals(ownerHealth, owner.getHealth(), "the owner is never shocked");
        } finally {
            // The player is restored to its old position and health, because the next test uses
            // the same player.
            owner.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
            owner.setHealth(ownerHealth);
            zombie.discard();
        }
    }

    @Test
    void unpoweredFenceIsHarmlessAndAnUnownedOneShocksPlayers() {
        BlockPos base = TestHost.area();
        BlockPos dead = base.offset(3, 0, 3);
        BlockPos live = base.offset(8, 0, 3);
        ServerPlayer player = dev();
        Vec3 was = player.position();
        fence(base, dead, null, false);
        fence(base.offset(6, 0, 0), live, null, true);
        Zombie zombie = zombie(Vec3.atBottomCenterOf(dead));
        float health = player.getHealth();
        player.teleportTo(LEVEL, live.getX() + 0.5, live.getY(), live.getZ() + 0.5, 0f, 0f);
        player.invulnerableTime = 0;
        try {
            TestHost.tick(3);
            // The zombie stands on the unwired post and keeps its full 20 health.
            assertEquals(20f, zombie.getHealth(), "an unpowered fence is harmless");
            // The post was placed with a null placer, so it has no owner and the player standing
            // on it loses 3 health like any other toucher.
            assertEquals(health - 3f, player.getHealth(), "a fence placed by code has no owner to spare");
        } finally {
            player.teleportTo(LEVEL, was.x, was.y, was.z, 0f, 0f);
            player.setHealth(health);
            zombie.discard();
        }
    }

    @Test
    void turretNoAmmoFollowsItsAmmoSlot() {
        BlockPos gen = generator(TestHost.area());
        BlockPos at = gen.offset(0, 0, 3);
        LEVEL.setBlock(at, ModBlocks.AUTO_TURRET.get().defaultBlockState(), 3);
        TestHost.tick(2);
        // The two ticks after setBlock give the block entity time to exist before it is looked up
        // and cast.
        AutoTurretBlockEntity turret = (AutoTurretBlockEntity) LEVEL.getBlockEntity(at);
        // Exactly one arrow is loaded, so the first shot empties the slot.
        turret.getAmmo().setStackInSlot(0, new ItemStack(Items.ARROW));
        TestHost.wire(gen, "power_out_1", at, "power_in");
        Zombie zombie = zombie(Vec3.atBottomCenterOf(at.offset(4, 0, 0)));
        // With no AI the zombie stays 4 blocks east and in range, so the turret keeps a target
        // after its ammo runs out.
        zombie.setNoAi(true);
        try {
            // This waits at most 60 ticks for the single arrow to be fired, so a turret that never
            // shoots fails the assertions instead of hanging the test. The two ticks after it let
            // the output catch up with the empty slot.
            for (int i = 0; i < 60 && !turret.getAmmo().getStackInSlot(0).isEmpty(); i++) TestHost.tick(1);
            TestHost.tick(2);
            // One arrow does not kill the zombie, so the turret is out of ammo while it still has
            // something to shoot at.
            assertTrue(turret.hasTarget() && zombie.isAlive());
            assertEquals(1, turret.getOutput("no_ammo"), "the last arrow is shot");
            // Passing false as the simulate flag actually inserts the five arrows, which clears
            // no_ammo within two ticks.
            turret.getAmmo().insertItem(0, new ItemStack(Items.ARROW, 5), false);
            TestHost.tick(2);
            assertEquals(0, turret.getOutput("no_ammo"), "arrows are loaded");
        } finally {
            zombie.discard();
        }
    }

    @Test
    void aTargetHeldWhenTheWorldWasSavedIsDroppedAfterTheReload() throws Exception {
        BlockPos gen = generator(TestHost.area());
        BlockPos turret = gen.offset(0, 0, 3);
        BlockPos light = gen.offset(0, 0, -3);
        LEVEL.setBlock(turret, ModBlocks.AUTO_TURRET.get().defaultBlockState(), 3);
        LEVEL.setBlock(light, ModBlocks.SEARCH_LIGHT.get().defaultBlockState(), 3);
        TestHost.tick(2);
        TestHost.wire(gen, "power_out_1", turret, "power_in");
        // The turret and the light each take power from their own generator output.
        TestHost.wire(gen, "power_out_2", light, "power_in");
        Zombie zombie = zombie(Vec3.atBottomCenterOf(gen.offset(4, 0, 0)));
        zombie.setNoAi(true);
        // After twelve ticks both devices must have picked up the zombie 4 blocks east of the
        // generator.
        TestHost.tick(12);
        assertEquals(1, TestHost.device(turret).getOutput("has_target"));
        assertEquals(1, TestHost.device(light).getOutput("has_target"));
        // Gone from the saved world, so nothing is left to aim at after the reload.
        zombie.discard();
        Path world = Files.createTempDirectory("electricaly-save");
        LEVEL.save(world);

        // The reloaded level is built on the same server and loaded from the save directory. Its
        // devices are then checked for stale targets.
        ServerLevel reloaded = new ServerLevel(LEVEL.getServer());
        reloaded.load(world);
        // Each tick is given a supplier that always answers true, and twelve ticks are run, the
        // same count the devices needed to find a target before the save.
        for (int i = 0; i < 12; i++) reloaded.tick(() -> true);
        assertEquals(0, ((DeviceBlockEntity) reloaded.getBlockEntity(turret)).getOutput("has_target"));
        assertEquals(0, ((DeviceBlockEntity) reloaded.getBlockEntity(light)).getOutput("has_target"));
    }
}
