// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, a character filter,
// a cursor and a selection that typing replaces.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private int cursorPos;
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        highlightPos = cursorPos;
    }

    public String getValue() { return value; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public void setCursorPosition(int pos) { cursorPos = Math.max(0, Math.min(pos, value.length())); }

    public void setHighlightPos(int pos) { highlightPos = Math.max(0, Math.min(pos, value.length())); }

    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String result = value.substring(0, start) + inserted + value.substring(end);
        if (!filter.test(result)) return;
        value = result;
        setCursorPosition(start + inserted.length());
        setHighlightPos(cursorPos);
    }

    private boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Any non-control character is accepted here, whereas Minecraft also rejects the section
        // sign and needs the box to be editable.
        if (!canConsumeInput() || Character.isISOControl(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here; Minecraft's edit box also handles Delete, the arrows,
        // Home, End and Ctrl with A, C, V and X.
        if (!canConsumeInput() || keyCode != InputConstants.KEY_BACKSPACE) return false;
        if (highlightPos == cursorPos && cursorPos > 0) setHighlightPos(cursorPos - 1);
        insertText("");
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean over = isMouseOver(mouseX, mouseY);
        setFocused(over);
        return over;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        // No cursor or selection highlight is drawn here, unlike Minecraft's edit box.
        graphics.drawString(font, value, getX() + 2, getY() + 1, 0xE0E0E0, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}
}
