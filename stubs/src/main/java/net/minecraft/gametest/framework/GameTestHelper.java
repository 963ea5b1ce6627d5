// Stand-in for Minecraft's GameTestHelper: not the real host.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/** One running test: positions relative to its origin, delayed tasks, and its outcome. */
public class GameTestHelper {
    private record Task(long at, Runnable body) {}

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    boolean succeeded;
    String failure;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * Offsets by the origin only; the game also turns positions by the test structure's rotation.
     */
    public BlockPos absolutePos(BlockPos rel) {
        return origin.offset(rel.getX(), rel.getY(), rel.getZ());
    }

    public Vec3 absoluteVec(Vec3 rel) {
        return rel.add(origin.getX(), origin.getY(), origin.getZ());
    }

    public void setBlock(BlockPos rel, BlockState state) {
        level.setBlock(absolutePos(rel), state, 3);
    }

    public void setBlock(BlockPos rel, Block block) {
        setBlock(rel, block.defaultBlockState());
    }

    public BlockState getBlockState(BlockPos rel) {
        return level.getBlockState(absolutePos(rel));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos rel) {
        BlockEntity be = level.getBlockEntity(absolutePos(rel));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + rel);
        return (T) be;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos rel) {
        E entity = type.create(level);
        Vec3 at = absoluteVec(Vec3.atBottomCenterOf(rel));
        entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
        level.addFreshEntity(entity);
        return entity;
    }

    /** A player in the given game mode that is not added to the level. */
    public Player makeMockPlayer(GameType gameType) {
        // This mock is a ServerPlayer placed over the test origin, while the game's mock is a bare
        // Player subclass at block zero.
        ServerPlayer player = new ServerPlayer(level.getServer(), level,
                new GameProfile(UUID.randomUUID(), "test-mock-player"));
        player.setGameMode(gameType);
        Vec3 at = absoluteVec(new Vec3(0.5, 1, 0.5));
        player.moveTo(at.x, at.y, at.z);
        return player;
    }

    public void runAfterDelay(long delay, Runnable body) {
        tasks.add(new Task(tick + delay, body));
    }

    public void succeed() {
        succeeded = true;
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos rel, Property<T> property, T value) {
        BlockState state = getBlockState(rel);
        if (!state.hasProperty(property)) {
            fail("Expected property " + property.getName() + " on " + state + " at " + rel);
        }
        if (!state.getValue(property).equals(value)) {
            fail("Expected property " + property.getName() + " to be " + value + ", is " + state.getValue(property)
                    + " at " + rel);
        }
    }

    public void assertBlockPresent(Block block, BlockPos rel) {
        Block found = getBlockState(rel).getBlock();
        if (found != block) fail("Expected " + block + ", got " + found + " at " + rel);
    }

    /** Runs the tasks that are due; an exception fails the test. */
    void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (succeeded || failure != null) return;
            if (task.at > tick) continue;
            tasks.remove(task);
            run(task.body);
        }
    }

    void run(Runnable body) {
        try {
            body.run();
        } catch (GameTestAssertException e) {
            failure = e.getMessage();
        } catch (RuntimeException | LinkageError | AssertionError e) {
            failure = e.toString();
            e.printStackTrace();
        }
    }

    long ticks() {
        return tick;
    }
}
