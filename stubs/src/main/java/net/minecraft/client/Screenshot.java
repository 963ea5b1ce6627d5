// Stand-in for Minecraft's Screenshot: not the real host.
package net.minecraft.client;

import java.io.File;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

/** No pixels exist here, so no file is written; the callback says so. */
public final class Screenshot {
    private Screenshot() {
    }

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        messageConsumer.accept(Component.literal("No screenshot " + name + ": the stand-in draws no pixels"));
    }
}
