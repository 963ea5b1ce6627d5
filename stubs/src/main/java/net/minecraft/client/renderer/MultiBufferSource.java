// Stand-in for Minecraft's MultiBufferSource: not the real host.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Hands out a buffer that counts the vertices it gets (per frame, see Minecraft.renderFrame) and throws them away. */
    class BufferSource implements MultiBufferSource {
        public long vertices;
        private final VertexConsumer sink = new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
            public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
            public VertexConsumer setUv(float u, float v) { return this; }
            public VertexConsumer setUv1(int u, int v) { return this; }
            public VertexConsumer setUv2(int u, int v) { return this; }
            public VertexConsumer setNormal(float x, float y, float z) { return this; }
        };

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return sink;
        }

        /**
         * Draws nothing, unlike Minecraft, which flushes the batched vertices here.
         */
        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }
    }
}
