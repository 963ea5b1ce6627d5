// Stand-in for Minecraft's GameRenderer: not the real host.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private boolean renderHand = true;

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void setRenderHand(boolean renderHand) {
        this.renderHand = renderHand;
    }

    public boolean rendersHand() {
        return renderHand;
    }
}
