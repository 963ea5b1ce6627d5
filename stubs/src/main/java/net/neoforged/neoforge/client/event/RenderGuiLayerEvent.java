// Stand-in for NeoForge's RenderGuiLayerEvent: not the real host.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * The partial-tick tracker that NeoForge's layer events also carry is left out.
 */
public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics graphics;
    private final ResourceLocation name;
    private final LayeredDraw.Layer layer;

    protected RenderGuiLayerEvent(GuiGraphics graphics, ResourceLocation name, LayeredDraw.Layer layer) {
        this.graphics = graphics;
        this.name = name;
        this.layer = layer;
    }

    public GuiGraphics getGuiGraphics() {
        return graphics;
    }

    public ResourceLocation getName() {
        return name;
    }

    public LayeredDraw.Layer getLayer() {
        return layer;
    }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics graphics, ResourceLocation name, LayeredDraw.Layer layer) {
            super(graphics, name, layer);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics graphics, ResourceLocation name, LayeredDraw.Layer layer) {
            super(graphics, name, layer);
        }
    }
}
