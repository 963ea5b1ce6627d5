// Stand-in for NeoForge's RegisterGuiLayersEvent: not the real host.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Edits the ordered list of HUD layers (name to layer), drawn first to last. */
public class RegisterGuiLayersEvent extends Event {
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;

    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) {
        this.layers = layers;
    }

    /**
     * An unknown anchor puts the layer last here, or first in registerBelow; NeoForge throws
     * instead.
     */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = indexOf(other);
        // Above = drawn later: after the anchor and after any layer already registered above it.
        int i = at < 0 ? layers.size() : at + 1;
        while (i < layers.size() && !layers.get(i).getKey().getNamespace().equals("minecraft")) i++;
        layers.add(i, Map.entry(id, layer));
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = indexOf(other);
        layers.add(at < 0 ? 0 : at, Map.entry(id, layer));
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        layers.add(Map.entry(id, layer));
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).getKey().equals(id)) return i;
        return -1;
    }
}
