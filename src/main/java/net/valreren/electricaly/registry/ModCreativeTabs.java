/*
 * Registers one creative tab, electricaly:main, titled by the translation key
 * itemGroup.electricaly.
 */
package net.valreren.electricaly.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "electricaly");

    /**
     * The icon is supplied lazily, so the wire tool item is read only when the tab needs it, after
     * items are registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.electricaly"))
                    .icon(() -> ModItems.WIRE_TOOL.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Tab contents follow the order of ModItems.ALL, and an item is shown only
                        // if it appears there.
                        for (DeferredItem<? extends Item> item : ModItems.ALL) {
                            output.accept(item.get());
                        }
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
