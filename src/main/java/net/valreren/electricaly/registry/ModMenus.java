/*
 * Registers the menu types behind the mod's screens in one menu register under the "electricaly"
 * namespace. All five entries are built the same way, through IMenuTypeExtension.create, so each
 * menu's client-side constructor receives a buffer of data that the server writes when it opens
 * the menu.
 */
package net.valreren.electricaly.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.valreren.electricaly.menu.AutoTurretMenu;
import net.valreren.electricaly.menu.ElectricFurnaceMenu;
import net.valreren.electricaly.menu.FuelGeneratorMenu;
import net.valreren.electricaly.menu.FuseBoxMenu;
import net.valreren.electricaly.menu.LockerMenu;

public final class ModMenus {

    /**
     * Like the item register, this holds only handles. Each lambda runs when the menu registry
     * event fires, and each entry's id is the namespace plus the given name, for example
     * electricaly:locker.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "electricaly");

    /**
     * Menu type for the Fuel Generator — uses {@link IMenuTypeExtension#create} so opening the menu
     * can carry extra data from the server.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FuelGeneratorMenu>> FUEL_GENERATOR =
            MENUS.register("fuel_generator", () -> IMenuTypeExtension.create(FuelGeneratorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<FuseBoxMenu>> FUSE_BOX =
            MENUS.register("fuse_box", () -> IMenuTypeExtension.create(FuseBoxMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE =
            MENUS.register("electric_furnace", () -> IMenuTypeExtension.create(ElectricFurnaceMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AutoTurretMenu>> AUTO_TURRET =
            MENUS.register("auto_turret", () -> IMenuTypeExtension.create(AutoTurretMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<LockerMenu>> LOCKER =
            MENUS.register("locker", () -> IMenuTypeExtension.create(LockerMenu::new));

    /**
     * Blocks instantiation; the class only holds static registrations.
     */
    private ModMenus() {
    }
}
