// Stand-in for Minecraft's KeyMapping: not the real host.
package net.minecraft.client;

/** A named key that is held or not; a run presses it with setDown. */
public class KeyMapping {
    private final String name;
    private boolean down;

    public KeyMapping(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
