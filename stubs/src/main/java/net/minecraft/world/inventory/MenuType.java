// Stand-in for Minecraft's MenuType: not the real host.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** The supplier given at construction (a loader factory may carry a buffer-reading variant). */
    public MenuSupplier<T> constructor() { return constructor; }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }
}
