// Stand-in for Minecraft's BlockSetType: not the real host.
package net.minecraft.world.level.block.state.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.SoundType;

public record BlockSetType(String name, boolean canOpenByHand, boolean canOpenByWindCharge, boolean canButtonBeActivatedByArrows,
                           PressurePlateSensitivity pressurePlateSensitivity, SoundType soundType,
                           SoundEvent doorClose, SoundEvent doorOpen, SoundEvent trapdoorClose, SoundEvent trapdoorOpen,
                           SoundEvent pressurePlateClickOff, SoundEvent pressurePlateClickOn,
                           SoundEvent buttonClickOff, SoundEvent buttonClickOn) {
    private static final Map<String, BlockSetType> TYPES = new LinkedHashMap<>();

    public static final BlockSetType IRON = register(new BlockSetType("iron", false, false, false,
            PressurePlateSensitivity.MOBS, SoundType.METAL, SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN, SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF,
            SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON, SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));
    /**
     * OAK reuses the iron door, iron trapdoor, metal pressure plate and stone button sounds here;
     * Minecraft gives oak the wooden ones.
     */
    public static final BlockSetType OAK = register(new BlockSetType("oak", true, true, true,
            PressurePlateSensitivity.EVERYTHING, SoundType.WOOD, SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN, SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF,
            SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON, SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));

    public static BlockSetType register(BlockSetType type) {
        TYPES.put(type.name, type);
        return type;
    }

    public enum PressurePlateSensitivity { EVERYTHING, MOBS }
}
