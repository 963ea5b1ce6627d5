// Stand-in for Minecraft's DataComponents: not the real host.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.chat.Component;

public final class DataComponents {
    /** Saved as its plain text. */
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder()
            .persistent(Codec.STRING.xmap(Component::literal, Component::getString)).build();

    private DataComponents() {}
}
