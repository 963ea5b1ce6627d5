// Stand-in for Minecraft's RenderType: not the real host.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named draw mode (and texture); the stand-in draws nothing, so the name is all it keeps. */
public final class RenderType {
    private static final RenderType LINES = new RenderType("lines", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
