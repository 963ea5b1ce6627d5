// Stand-in for Minecraft's LevelChunk: not the real host.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A view of one 16x16 column of the level (the stand-in keeps every chunk loaded). */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }
    public Level getLevel() { return level; }

    /**
     * Returns a fresh copy on each call, not Minecraft's live map.
     */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        level.blockEntities().forEach((p, be) -> {
            if (p.getX() >> 4 == pos.x && p.getZ() >> 4 == pos.z) out.put(p, be);
        });
        return out;
    }
}
