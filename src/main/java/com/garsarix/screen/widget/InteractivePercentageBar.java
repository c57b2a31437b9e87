/*
 * Draws a small bar showing an integer percentage with a coloured fill and lets the user change
 * it. Left-click swaps the bar for a hidden EditBox overlay: Enter commits the typed value and
 * Escape cancels it. Right-click toggles a lock, and the mouse wheel steps the value. Changes made
 * by the user reach the caller through onPercentageChanged. setPercentage changes the value
 * without calling it. The lock blocks wheel changes and left-click editing and paints the fill
 * purple. The X, Y and visibility setters keep the overlay aligned with the bar.
 */
package com.garsarix.screen.widget;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class InteractivePercentageBar extends AbstractWidget {
    /**
     * The fill area starts two pixels in and is at most WIDTH - 4 = 18 pixels wide.
     */
    private static final int WIDTH = 22;
    private static final int HEIGHT = 10;
    
    // Colors
    private static final int TRACK_DARK = 0xFF2A2A2A;
    private static final int TRACK_SHADOW = 0xFF1A1A1A;
    private static final int TRACK_MAIN = 0xFF4A4A4A;
    private static final int FILL_HIGHLIGHT = 0x44FFFFFF;
    private static final int FILL_SHADOW = 0x44000000;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_SHADOW = 0xFF000000;
    private static final int HOVER_OVERLAY = 0x22FFFFFF;
    private static final int BAR_COLOR_LOCKED = 0xFFAA55FF; // Purple for locked state

    /**
     * Kept between 0 and 100. setPercentage accepts 0, but wheel and typed input are clamped to
     * 1..100, so the user can never set 0.
     */
    private int percentage;
    private boolean locked;
    /**
     * While true, the edit box is drawn instead of the bar, and key presses, typed characters,
     * drags and clicks outside the bar go to the edit box.
     */
    private boolean isTextInputMode;
    private final Consumer<Integer> onPercentageChanged;
    private EditBox textInput;
    private final Screen parentScreen;

    public InteractivePercentageBar(int x, int y, int width, Screen parentScreen, Consumer<Integer> onPercentageChanged) {
        super(x, y, WIDTH, HEIGHT, Component.empty());
        this.percentage = 0;
        this.locked = false; // Initialize to unlocked state
        this.isTextInputMode = false;
        this.onPercentageChanged = onPercentageChanged;
        this.parentScreen = parentScreen;

        // Initialize text input
        this.textInput = new EditBox(
                parentScreen.getMinecraft().font,
                x, y,
                WIDTH, HEIGHT,
                Component.empty()
        );
        // The three-character limit and digits-only filter mean the text is empty or a number from
        // 0 to 999. Parsing in finishTextInput can therefore fail only on empty text.
        this.textInput.setMaxLength(3);
        this.textInput.setValue("0");
        this.textInput.setFilter(s -> s.matches("\\d*"));
        this.textInput.setVisible(false);
        
        this.visible = true;
    }

    public void setPercentage(int percentage) {
        // Does not call onPercentageChanged. The edit box text is refreshed only when no edit is
        // open, so an outside update does not overwrite text the user is typing.
        this.percentage = Mth.clamp(percentage, 0, 100);
        if (!isTextInputMode) {
            textInput.setValue(String.valueOf(this.percentage));
        }
    }

    public int getPercentage() {
        return percentage;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;

        if (isTextInputMode) {
            // In text input mode, render text input
            textInput.render(guiGraphics, mouseX, mouseY, partialTick);
        } else {
            // Draw dark inset track background (recessed effect)
            guiGraphics.fill(getX(), getY(), getX() + WIDTH, getY() + HEIGHT, TRACK_DARK);
            guiGraphics.hLine(getX() + 1, getX() + WIDTH - 2, getY() + 1, TRACK_SHADOW);
            guiGraphics.vLine(getX() + 1, getY() + 1, getY() + HEIGHT - 2, TRACK_SHADOW);
            guiGraphics.fill(getX() + 2, getY() + 2, getX() + WIDTH - 1, getY() + HEIGHT - 1, TRACK_MAIN);

            // Draw fill bar
            if (percentage > 0) {
                // Example: at 50%, 18 * 50 / 100 = 9 pixels. At 3%, 54 / 100 = 0, so Math.max
                // forces a one-pixel sliver for any value above zero.
                int fillWidth = Math.max(1, (WIDTH - 4) * percentage / 100);
                
                // Different color scheme when locked
                int fillColor;
                if (locked) {
                    fillColor = BAR_COLOR_LOCKED;
                } else {
                    fillColor = calculateGradientColor(percentage);
                }
                
                guiGraphics.fill(getX() + 2, getY() + 2, getX() + 2 + fillWidth, getY() + HEIGHT - 1, fillColor);
                
                // Subtle 3D effect for fill
                guiGraphics.hLine(getX() + 2, getX() + 1 + fillWidth, getY() + 2, FILL_HIGHLIGHT);
                guiGraphics.hLine(getX() + 2, getX() + 1 + fillWidth, getY() + HEIGHT - 2, FILL_SHADOW);
                
                // Vertical edge highlight
                if (fillWidth > 1 && percentage < 100) {
                    // Highlights the rightmost fill column. It is skipped at 100%, where the fill
                    // already reaches the end of the track.
                    guiGraphics.vLine(getX() + 1 + fillWidth, getY() + 2, getY() + HEIGHT - 2, FILL_HIGHLIGHT);
                }
            }
            
            // Draw locked indicator on the left and right edges
            if (locked) {
                // Semi-transparent purple stripes on the outer left and right columns mark the
                // lock independently of the fill colour.
                guiGraphics.fill(getX(), getY(), getX() + 1, getY() + HEIGHT, 0x88AA55FF);
                guiGraphics.fill(getX() + WIDTH - 1, getY(), getX() + WIDTH, getY() + HEIGHT, 0x88AA55FF);
            }
            // Draw hover overlay
            if (isHovered()) {
                guiGraphics.fill(getX(), getY(), getX() + WIDTH, getY() + HEIGHT, HOVER_OVERLAY);
            }

            // Draw percentage text with no scaling
            String percentText = String.valueOf(percentage);
            // Integer centring: for text w pixels wide it starts (22 - w) / 2 pixels in. The black
            // copy is drawn one pixel down-right first, so the white text lands on top.
            int textX = getX() + (WIDTH - parentScreen.getMinecraft().font.width(percentText)) / 2;
            int textY = getY() + 1;

            // Text with shadow for readability
            guiGraphics.drawString(parentScreen.getMinecraft().font, percentText, textX + 1, textY + 1, TEXT_SHADOW, false);
            guiGraphics.drawString(parentScreen.getMinecraft().font, percentText, textX, textY, TEXT_COLOR, false);
        }
    }

    // Left-click edits the value, right-click toggles the lock
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !active) return false;

        // A left-click while locked is not consumed here. It reaches the edit box only if an edit
        // is already open. A right-click toggles the lock whether or not an edit is open.
        if (isMouseOver(mouseX, mouseY)) {
            // Left click - enter text input mode (if not locked)
            if (button == 0 && !locked) {
                startTextInput();
                return true;
            }
            // Right click - toggle locked state
            else if (button == 1) {
                locked = !locked;
                // Play sound
                playDownSound(Minecraft.getInstance().getSoundManager());
                return true;
            }
        }

        // Forward other clicks to the text input while in text input mode
        if (isTextInputMode) {
            // A click outside the bar during an edit goes to the edit box but does not end edit
            // mode. Only Enter or Escape does.
            return textInput.mouseClicked(mouseX, mouseY, button);
        }

        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isTextInputMode) {
            return textInput.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
        return false;
    }

    // Scrolling is disabled while locked
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (!visible || !active || locked) return false;

        if (isMouseOver(mouseX, mouseY) && !isTextInputMode) {
            boolean shiftHeld = Screen.hasShiftDown();
            // Shift gives steps of 1, otherwise 5. Only the sign of deltaY is used, so a large
            // wheel delta still moves a single step.
            int increment = shiftHeld ? 1 : 5;
            
            int change = (int) Math.signum(deltaY) * increment;
            // Example: at 3, scrolling down by 5 gives -2, which is clamped to 1. At 0, which only
            // setPercentage can produce, scrolling down also gives 1, so the callback fires.
            int newPercentage = Mth.clamp(percentage + change, 1, 100);
            if (newPercentage != percentage) {
                percentage = newPercentage;
                onPercentageChanged.accept(percentage);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isTextInputMode) {
            // Enter commits and Escape cancels; all other keys go to the edit box.
            if (keyCode == InputConstants.KEY_RETURN) {
                finishTextInput();
                return true;
            } else if (keyCode == InputConstants.KEY_ESCAPE) {
                cancelTextInput();
                return true;
            }
            // Enter and Escape are checked before forwarding, so the edit box never sees them.
            return textInput.keyPressed(keyCode, scanCode, modifiers);
        }
        return false;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (isTextInputMode) {
            return textInput.charTyped(codePoint, modifiers);
        }
        return false;
    }

    /**
     * Calculates a color for the progress bar fill, blending from red to green.
     * @param percentage The current percentage (0-100).
     * @return The ARGB color integer for the fill.
     */
    private int calculateGradientColor(int percentage) {
        // Normalize percentage to 0.0 - 1.0
        float ratio = percentage / 100.0f;
        
        int red;
        int green;

        // This logic creates a smooth gradient:
        // 0% -> Pure Red (255, 0, 0)
        // 50% -> Pure Yellow (255, 255, 0)
        // 100% -> Pure Green (0, 255, 0)
        if (ratio <= 0.5f) {
            // First half (0% to 50%): Ramp Green
            red = 255;
            // Example: 25% gives ratio 0.25 and green = (int) (255 * 0.5) = 127, an orange. 75%
            // gives red = (int) (255 * 0.5) = 127 with green at 255.
            green = (int) (255 * (ratio * 2));
        } else {
            // Second half (50% to 100%): Ramp Red
            red = (int) (255 * (2 - ratio * 2));
            green = 255;
        }
        
        // Blue is always 0. Alpha is fully opaque.
        return (0xFF << 24) | (red << 16) | (green << 8);
    }

    private void startTextInput() {
        isTextInputMode = true;
        textInput.setValue(String.valueOf(percentage));
        textInput.setVisible(true);
        textInput.setFocused(true);
        
        // Position and size are reapplied each time an edit starts, so the box covers the bar even
        // if the bar moved while hidden.
        textInput.setPosition(getX(), getY());
        textInput.setSize(WIDTH, HEIGHT);
        textInput.setHighlightPos(0);
        textInput.setCursorPosition(textInput.getValue().length());
    }

    private void finishTextInput() {
        try {
            // Examples: "999" becomes 100, "0" becomes 1, and empty text throws and restores the
            // old value. The callback runs only when the clamped value differs from the current
            // one.
            int newPercentage = Integer.parseInt(textInput.getValue());
            newPercentage = Mth.clamp(newPercentage, 1, 100);
            
            if (newPercentage != percentage) {
                percentage = newPercentage;
                onPercentageChanged.accept(percentage);
                textInput.setValue(String.valueOf(percentage));
            }
        } catch (NumberFormatException e) {
            // Invalid input - revert to previous value
            textInput.setValue(String.valueOf(percentage));
        }
        // Edit mode is left on both paths, after a successful parse or a reverted one.
        cancelTextInput();
    }

    private void cancelTextInput() {
        // Leaves the percentage unchanged. Any text typed stays in the box until startTextInput
        // overwrites it with the current value.
        isTextInputMode = false;
        textInput.setVisible(false);
        textInput.setFocused(false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // No narration needed
    }

    // Setters keep the text input in sync
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (textInput != null) {
            // The edit box is shown only while the bar is visible and an edit is open. Hiding the
            // bar mid-edit hides the box but keeps edit mode set.
            textInput.setVisible(visible && isTextInputMode);
        }
    }

    @Override
    public void setY(int y) {
        // Moving the bar moves the edit box with it, so an open edit stays over the bar.
        super.setY(y);
        if (textInput != null) {
            textInput.setY(y);
        }
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        if (textInput != null) {
            textInput.setX(x);
        }
    }

    @Override
    public int getWidth() {
        // Always reports the fixed 22-pixel width.
        return WIDTH;
    }

    public boolean isInTextInputMode() {
        // Lets the owning screen see whether the bar currently holds keyboard input, so it can
        // route keys to it.
        return isTextInputMode;
    }
}
