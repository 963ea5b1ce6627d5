// Stand-in for NeoForge's CapabilityHooks: not the real host.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/** The loader's own providers: vanilla containers answer the item handler capability. */
public final class CapabilityHooks {
    private CapabilityHooks() {
    }

    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        // Only two containers here; NeoForge registers many more.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (be, side) -> new InvWrapper(be));
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.DISPENSER, (be, side) -> new InvWrapper(be));
    }
}
