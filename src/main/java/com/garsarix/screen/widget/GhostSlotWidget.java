package com.garsarix.screen.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A ghost slot that displays a filter item.
 * Left-click or right-click clears the slot.
 */
public class GhostSlotWidget extends AbstractWidget {
    
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_TEXTURE_OFFSET = 1; // Inner item area is 16x16 inside 18x18 slot
    
    private ItemStack ghostStack = ItemStack.EMPTY;
    private Runnable onChanged;
    private boolean drawBackground = true;
    
    public GhostSlotWidget(int x, int y, Runnable onChanged) {
        // The slot is a fixed 18x18 square; this constructor always draws the background.
        super(x, y, SLOT_SIZE, SLOT_SIZE, Component.empty());
        this.onChanged = onChanged;
    }
    
    public GhostSlotWidget(int x, int y, Runnable onChanged, boolean drawBackground) {
        super(x, y, SLOT_SIZE, SLOT_SIZE, Component.empty());
        this.onChanged = onChanged;
        this.drawBackground = drawBackground;
    }
    
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }
    
    /**
     * Set the ghost stack. The stack count is forced to 1.
     */
    public void setGhostStack(ItemStack stack) {
        // An empty input always stores the shared EMPTY constant, so hasGhostStack is false
        // afterwards.
        if (stack.isEmpty()) {
            this.ghostStack = ItemStack.EMPTY;
        } else {
            // Copying keeps later changes to the caller's stack out of this slot; the count is
            // then forced to 1 whatever the source held.
            this.ghostStack = stack.copy();
            this.ghostStack.setCount(1);
        }
        // The callback is optional and runs on every set, even when the stored stack is unchanged.
        if (onChanged != null) {
            onChanged.run();
        }
    }
    
    /**
     * Get the current ghost stack (never empty if set, always count=1).
     */
    public ItemStack getGhostStack() {
        return ghostStack;
    }
    
    /**
     * Check if a ghost item is set.
     */
    public boolean hasGhostStack() {
        return !ghostStack.isEmpty();
    }
    
    /**
     * Clear the ghost stack.
     */
    public void clearGhostStack() {
        // Clearing always fires onChanged, including when the slot was already empty.
        this.ghostStack = ItemStack.EMPTY;
        if (onChanged != null) {
            onChanged.run();
        }
    }
    
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw slot background (optional)
        if (drawBackground) {
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF8B8B8B); // Border
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF373737); // Slot background
        }
        
        // Draw item if present
        if (!ghostStack.isEmpty()) {
            // Items render at 16x16, so a 1px offset centres them in the 18px slot; the overlay
            // below covers exactly that 16x16 area.
            graphics.renderItem(ghostStack, getX() + SLOT_TEXTURE_OFFSET, getY() + SLOT_TEXTURE_OFFSET);
            // Draw semi-transparent overlay for "ghost" effect
            graphics.fill(getX() + SLOT_TEXTURE_OFFSET, getY() + SLOT_TEXTURE_OFFSET,
                         getX() + SLOT_TEXTURE_OFFSET + 16, getY() + SLOT_TEXTURE_OFFSET + 16,
                         0x40FFFFFF);
        } else if (drawBackground) {
            // Draw "+" hint when empty and background is visible
            var mc = Minecraft.getInstance();
            // The 4px upward shift roughly centres the glyph vertically, since drawCenteredString
            // centres horizontally only.
            graphics.drawCenteredString(mc.font, "+", getX() + width / 2, getY() + height / 2 - 4, 0xFFAAAAAA);
        }
        
        // Hover effect
        if (isHovered) {
            // The hover fill is drawn last so it lies over both the item and the "+" hint.
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0x80FFFFFF);
        }
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks only count while hovered, so a click outside the slot falls through to other
        // widgets.
        if (isHovered) {
            if (button == 0) { // Left-click: clear
                clearGhostStack();
                // Play click sound
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
            if (button == 1) { // Right-click: clear
                clearGhostStack();
                // Play click sound
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Set ghost stack from a dragged item if the slot is hovered.
     */
    public boolean acceptDraggedItem(ItemStack draggedStack) {
        // Dropping an empty stack never clears the slot; only a click clears it.
        if (isHovered && !draggedStack.isEmpty()) {
            setGhostStack(draggedStack);
            return true;
        }
        return false;
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        if (hasGhostStack()) {
            narrationElementOutput.add(NarratedElementType.TITLE, 
                    Component.translatable("narrator.ghost_slot.filled", ghostStack.getHoverName()));
        } else {
            narrationElementOutput.add(NarratedElementType.TITLE, 
                    Component.translatable("narrator.ghost_slot.empty"));
        }
    }
}
