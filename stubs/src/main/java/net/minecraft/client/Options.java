// Stand-in for Minecraft's Options: not the real host.
package net.minecraft.client;

/** The settings the mod reads, with the host's defaults. */
public class Options {
    /**
     * Each mapping has only a name here; Minecraft's Options also gives each one a default key and
     * a category.
     */
    public final KeyMapping keyUp = new KeyMapping("key.forward");
    public final KeyMapping keyDown = new KeyMapping("key.back");
    public final KeyMapping keyLeft = new KeyMapping("key.left");
    public final KeyMapping keyRight = new KeyMapping("key.right");
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    public final KeyMapping keyShift = new KeyMapping("key.sneak");
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0);

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<CloudStatus> cloudStatus() {
        return cloudStatus;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }
}
