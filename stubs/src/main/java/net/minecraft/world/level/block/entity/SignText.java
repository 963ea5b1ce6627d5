// Stand-in for Minecraft's SignText: not the real host.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

/** Four lines of sign text with a colour; immutable, each setter returns a copy. */
public class SignText {
    private final Component[] messages;
    private final DyeColor color;

    public SignText() { this(new Component[] {Component.empty(), Component.empty(), Component.empty(), Component.empty()}, DyeColor.BLACK); }

    private SignText(Component[] messages, DyeColor color) {
        this.messages = messages;
        this.color = color;
    }

    /**
     * The filtered flag is ignored here; Minecraft keeps separate filtered lines and returns them
     * when the flag is true.
     */
    public Component getMessage(int line, boolean filtered) { return messages[line]; }

    public SignText setMessage(int line, Component text) {
        Component[] copy = messages.clone();
        copy[line] = text;
        return new SignText(copy, color);
    }

    public SignText setColor(DyeColor color) { return new SignText(messages, color); }

    CompoundTag save() {
        CompoundTag t = new CompoundTag();
        for (int i = 0; i < 4; i++) t.putString("Line" + i, messages[i].getString());
        t.putString("Color", color.getName());
        return t;
    }

    static SignText load(CompoundTag t) {
        Component[] lines = new Component[4];
        for (int i = 0; i < 4; i++) lines[i] = Component.literal(t.getString("Line" + i));
        return new SignText(lines, DyeColor.byName(t.getString("Color"), DyeColor.BLACK));
    }
}
