/*
 * Collects every untranslated or blank player-facing text into one list and fails once, with all
 * offenders joined line by line in the message. The first test covers registered blocks, items and
 * guide topics. The second covers names built from ids at run time: wire colours, device slot
 * names and device property labels. Both tests start the shared server first, so the mod is loaded
 * before its registries are walked.
 */
package net.valreren.electricaly;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.valreren.electricaly.api.DeviceProperty;
import net.valreren.electricaly.api.IElectricDevice;
import net.valreren.electricaly.api.SlotDef;
import net.valreren.electricaly.blockentity.DeviceBlockEntity;
import net.valreren.electricaly.item.GuideItem;
import net.valreren.electricaly.item.WireToolItem;
import net.valreren.electricaly.power.Wire;
import net.valreren.electricaly.registry.ModBlocks;
import net.valreren.electricaly.registry.ModItems;
import org.junit.jupiter.api.Test;

/** The text a player reads resolves to English from en_us.json, not to raw keys. */
class LangTest {

    /**
     * Component.getString returns the key itself when no translation exists, so a shown string
     * that still contains "electricaly." marks a missing entry; each failure is recorded as "what
     * -> shown".
     */
    private static void english(List<String> missing, Component text, String what) {
        String shown = text.getString();
        if (shown.isBlank() || shown.contains("electricaly.")) missing.add(what + " -> " + shown);
    }

    @Test
    void everyBlockItemAndGuideTopicHasEnglishText() {
        TestHost.server();
        List<String> missing = new ArrayList<>();
        ModBlocks.BLOCKS.getEntries().forEach(b -> english(missing, b.get().getName(), "block " + b.getId()));
        ModItems.ITEMS.getEntries().forEach(i -> english(missing, i.get().getDescription(), "item " + i.getId()));
        // Header topics are checked for a title only; every other topic must also have a text
        // entry.
        for (GuideItem.Topic topic : GuideItem.TOPICS) {
            english(missing, Component.translatable("guide.electricaly." + topic.id() + ".title"), "guide title " + topic.id());
            if (!topic.header()) english(missing, Component.translatable("guide.electricaly." + topic.id() + ".text"), "guide text " + topic.id());
        }
        assertTrue(missing.isEmpty(), String.join("\n", missing));
    }

    @Test
    void keysBuiltFromIdsHaveEnglishText() {
        TestHost.server();
        List<String> missing = new ArrayList<>();
        // The colour index runs over every entry of Wire.COLORS, so adding a colour needs a
        // matching name.
        for (int c = 0; c < Wire.COLORS.length; c++) english(missing, WireToolItem.colorName(c), "wire colour " + c);
        for (var entry : ModBlocks.BLOCKS.getEntries()) {
            Block block = entry.get();
            // Only entity blocks are considered, and only those whose block entity is an electric
            // device. That block entity is built at BlockPos.ZERO from the default state without
            // placing it in the level.
            if (!(block instanceof EntityBlock eb)) continue;
            if (!(eb.newBlockEntity(BlockPos.ZERO, block.defaultBlockState()) instanceof IElectricDevice device)) continue;
            for (SlotDef slot : device.getSlots()) english(missing, slot.displayName(), entry.getId() + " slot " + slot.id());
            // Property labels exist only on DeviceBlockEntity, so other IElectricDevice
            // implementations contribute slot names alone.
            if (device instanceof DeviceBlockEntity be) {
                for (DeviceProperty p : be.getProperties()) english(missing, p.label(), entry.getId() + " property " + p.id());
            }
        }
        assertTrue(missing.isEmpty(), String.join("\n", missing));
    }
}
