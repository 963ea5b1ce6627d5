// Stand-in for Minecraft's AbstractSliderButton: not the real host.
package net.minecraft.client.gui.components;

import org.lwjgl.glfw.GLFW;

import net.minecraft.network.chat.Component;

/** value runs 0..1 across the widget's width (4 px inset each side); every change calls updateMessage and applyValue. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Public here; Minecraft's AbstractSliderButton keeps setValue private.
     */
    public void setValue(double newValue) {
        double old = value;
        value = Math.max(0, Math.min(1, newValue));
        if (old != value) applyValue();
        updateMessage();
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (width - 8));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        setValueFromMouse(mouseX);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_LEFT && keyCode != GLFW.GLFW_KEY_RIGHT) return false;
        setValue(value + (keyCode == GLFW.GLFW_KEY_LEFT ? -1.0 : 1.0) / (width - 8));
        return true;
    }
}
