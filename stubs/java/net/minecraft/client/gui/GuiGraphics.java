// Stand-in for Minecraft's GuiGraphics: draws into a BufferedImage that can be written out as a PNG.
// Fills and lines blend their colour; blit copies from a texture read off the class path; items are
// drawn as a plain square of a colour taken from their id; every string drawn is also kept.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final List<String> drawnStrings = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() { return image; }

    public List<String> drawnStrings() { return drawnStrings; }

    public void save(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }

    /** Moves the origin, as the pose stack's translate does. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) blend(x + offsetX, y + offsetY, color);
        }
    }

    public void hLine(int x1, int x2, int y, int color) { fill(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color); }

    public void vLine(int x, int y1, int y2, int color) { fill(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color); }

    private void blend(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) return;
        int alpha = color >>> 24;
        int old = image.getRGB(x, y);
        int out = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (color >> shift) & 0xFF;
            int o = (old >> shift) & 0xFF;
            out |= ((c * alpha + o * (255 - alpha)) / 255) << shift;
        }
        image.setRGB(x, y, out);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        BufferedImage source;
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + texture);
            source = ImageIO.read(in);
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable texture " + texture, e);
        }
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = (int) u + dx * source.getWidth() / textureWidth;
                int sy = (int) v + dy * source.getHeight() / textureHeight;
                blend(x + dx, y + dy, source.getRGB(sx, sy));
            }
        }
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnStrings.add(text);
        // dropShadow is ignored here; Minecraft draws a darker copy one pixel down and right when
        // it is true.
        Graphics2D g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8));
        g.setColor(new Color(color | (color >>> 24 == 0 ? 0xFF000000 : 0), true));
        g.drawString(text, x + offsetX, y + offsetY + 7);
        g.dispose();
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        // A flat 16 by 16 square coloured from the item id's hash, where Minecraft renders the
        // item's model.
        int color = BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode() | 0xFF000000;
        fill(x, y, x + 16, y + 16, color);
    }

    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line));
        // A single flat box, where Minecraft's tooltip also draws a gradient border around it.
        fill(x + 12, y - 12, x + 16 + width, y - 8 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x + 14, y - 10 + i * 10, 0xFFFFFF, true);
    }
}
