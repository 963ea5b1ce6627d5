// Stand-in for NeoForge's RenderHandEvent: not the real host.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Carries only the hand and item, whereas NeoForge's event also gives the pose stack, buffers,
 * light and swing progress.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;
    private final ItemStack stack;

    public RenderHandEvent(InteractionHand hand, ItemStack stack) {
        this.hand = hand;
        this.stack = stack;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
