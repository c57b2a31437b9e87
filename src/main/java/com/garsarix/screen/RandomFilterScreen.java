package com.garsarix.screen;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.menu.RandomFilterMenu;
import com.garsarix.network.FilterConfigPacket;
import com.garsarix.screen.widget.GhostSlotWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Screen for the Random Filter with 18 ghost slots (2 rows of 9).
 *
 * Uses two separate textures with a gap between them:
 * - Filter panel texture for header + ghost slots area
 * - Inventory panel texture for player inventory area
 */
public class RandomFilterScreen extends AbstractContainerScreen<RandomFilterMenu> {

    // Textures
    private static final ResourceLocation FILTER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "garsarix",
        "textures/gui/randomize_filter_gui.png"
    );
    private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "garsarix",
        "textures/gui/inventory_gui.png"
    );

    // Layout constants
    // Note: GUI_WIDTH must match filter panel texture width (176)
    private static final int GUI_WIDTH = 176;
    private static final int SLOT_SIZE = 18;
    private static final int GHOST_SLOTS = 18;
    private static final int GHOST_SLOT_COLS = 9; // 9 columns to match inventory width
    private static final int GHOST_SLOT_ROWS = 2;
    private static final int SLOT_START_X = 7;
    private static final int SLOT_START_Y = 19;
    private static final int ROW_GAP = 0;
    private static final int GAP_HEIGHT = 6; // Gap between filter panel and inventory panel

    // Filter panel texture dimensions (top part)
    private static final int FILTER_PANEL_HEIGHT = 62; // Header + 2 rows of ghost slots
    private static final int INVENTORY_PANEL_HEIGHT = 100; // Player inventory (3 rows + hotbar)

    // Texture sizes (must match actual texture files)
    private static final int TEXTURE_WIDTH = 176;
    private static final int FILTER_TEXTURE_HEIGHT = 62;
    private static final int INVENTORY_TEXTURE_HEIGHT = 100;

    private final List<GhostSlotWidget> ghostSlots = new ArrayList<>();

    public RandomFilterScreen(RandomFilterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Dynamic height based on actual textures
        this.imageWidth = GUI_WIDTH;
        // The inventory panel is drawn right below the filter panel plus the gap. Changing any of
        // these three heights moves the inventory texture and label with it.
        this.imageHeight = FILTER_PANEL_HEIGHT + GAP_HEIGHT + INVENTORY_PANEL_HEIGHT; // 168
    }

    @Override
    protected void init() {
        super.init();

        // This is the same centering as leftPos and topPos. Widgets take absolute screen
        // coordinates, so every init, including after a resize, recomputes their positions.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // Initialize ghost slots, keeping what they held if this init follows a resize
        List<ItemStack> edited = ghostSlots.stream().map(GhostSlotWidget::getGhostStack).toList();
        ghostSlots.clear();
        // init runs again on resize, so the list is cleared first to avoid a second set of
        // widgets. Slots fill row by row: index 10 is column 1, row 1, at x + 25, y + 37.
        for (int i = 0; i < GHOST_SLOTS; i++) {
            int col = i % GHOST_SLOT_COLS;
            int row = i / GHOST_SLOT_COLS;
            int slotX = x + SLOT_START_X + col * SLOT_SIZE;
            int slotY = y + SLOT_START_Y + row * (SLOT_SIZE + ROW_GAP);

            GhostSlotWidget slot = new GhostSlotWidget(slotX, slotY, this::onSlotsChanged, false);
            ghostSlots.add(slot);
            addRenderableWidget(slot);
        }

        // Load configuration from filter item on the first init; after a resize, restore the unsaved edits
        if (edited.isEmpty()) {
            loadConfiguration();
        } else {
            for (int i = 0; i < edited.size(); i++) ghostSlots.get(i).setGhostStack(edited.get(i));
        }
    }

    @Override
    public void onClose() {
        // Edits reach the server only here, so the packet is built from the ghost slots before the
        // screen closes.
        saveConfiguration();
        super.onClose();
    }

    /**
     * Load ghost slot configuration from the filter item stack.
     */
    private void loadConfiguration() {
        ItemStack filterStack = menu.getFilterStack();
        // This is null when the filter item has no block list. Null and empty both leave every
        // slot blank.
        FilterBlockList blockList = filterStack.get(ModDataComponents.FILTER_BLOCK_LIST.get());

        if (blockList != null && !blockList.isEmpty()) {
            // Entry i goes to slot i. Entries past the 18th are dropped.
            for (int i = 0; i < Math.min(blockList.size(), ghostSlots.size()); i++) {
                var blockId = blockList.blockIds().get(i);
                // An id missing from the registry resolves to the block registry's default entry,
                // not null.
                var block = BuiltInRegistries.BLOCK.get(blockId);
                ItemStack blockItem = new ItemStack(block.asItem());
                ghostSlots.get(i).setGhostStack(blockItem);
            }
        }
    }

    /**
     * Send the ghost slot configuration to the server.
     */
    private void saveConfiguration() {
        List<ResourceLocation> blockIds = new ArrayList<>();

        // Empty slots are skipped, so the saved list is packed. Blocks in slots 0 and 5 come back
        // in slots 0 and 1 on the next load.
        for (GhostSlotWidget slot : ghostSlots) {
            if (slot.hasGhostStack()) {
                ItemStack stack = slot.getGhostStack();
                var block = Block.byItem(stack.getItem());
                var blockId = BuiltInRegistries.BLOCK.getKey(block);
                if (blockId != null) {
                    blockIds.add(blockId);
                }
            }
        }

        FilterConfigPacket packet = new FilterConfigPacket(
            menu.getFilterSlot(),
            false, // not sequence mode
            blockIds
        );

        PacketDistributor.sendToServer(packet);
    }

    /**
     * Called when slots change.
     */
    private void onSlotsChanged() {
        // Config is saved when GUI closes
    }

    public List<GhostSlotWidget> getGhostSlots() {
        // This is the live list, not a copy.
        return ghostSlots;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // This is drawn after super.render so tooltips sit above the slots and widgets.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // Draw filter panel (header + ghost slots area)
        graphics.blit(FILTER_TEXTURE, x, y, 0, 0, TEXTURE_WIDTH, FILTER_PANEL_HEIGHT, TEXTURE_WIDTH, FILTER_TEXTURE_HEIGHT);

        // Draw inventory panel
        int invPanelY = y + FILTER_PANEL_HEIGHT + GAP_HEIGHT;
        // This panel starts at topPos + 68. The source region equals the full texture size, so
        // both panels are drawn 1:1 with no scaling.
        graphics.blit(INVENTORY_TEXTURE, x, invPanelY, 0, 0, TEXTURE_WIDTH, INVENTORY_PANEL_HEIGHT, TEXTURE_WIDTH, INVENTORY_TEXTURE_HEIGHT);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title centered at top
        int titleX = (imageWidth - font.width(title)) / 2;
        // Label coordinates are relative to the panel's top-left corner, not the screen.
        guiGraphics.drawString(font, title, titleX, 6, 0x404040, false);

        // Player inventory label - positioned above inventory slots (74)
        int inventoryLabelY = FILTER_PANEL_HEIGHT + 12;
        // The label's y comes from the panel height, so it follows the inventory panel: 62 + 12 =
        // 74.
        guiGraphics.drawString(font, Component.translatable("container.inventory"), 8, inventoryLabelY, 0x404040, false);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag items over ghost slots to clone
        ItemStack carried = menu.getCarried();
        // Returning true skips the default container drag handling for this event.
        if (!carried.isEmpty()) {
            for (GhostSlotWidget slot : ghostSlots) {
                if (slot.acceptDraggedItem(carried)) {
                    return true; // Consume the event
                }
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Accept items when mouse is released over a ghost slot
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            for (GhostSlotWidget slot : ghostSlots) {
                // The release is consumed whenever the pointer is over a ghost slot, whether or
                // not the item was accepted.
                if (slot.isMouseOver(mouseX, mouseY)) {
                    slot.acceptDraggedItem(carried);
                    return true; // Consume the event
                }
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Shift+left-click on inventory slot to add to ghost slots
        if (hasShiftDown() && button == 0) {
            Slot hoveredSlot = this.getSlotUnderMouse();
            // Filling the first empty ghost slot and returning true skips the normal shift-click
            // transfer of the real item. If every ghost slot is full, the click falls through to
            // that transfer.
            if (hoveredSlot != null && hoveredSlot.hasItem()) {
                ItemStack stack = hoveredSlot.getItem();
                // Only accept BlockItems
                if (stack.getItem() instanceof BlockItem) {
                    // Find first empty ghost slot
                    for (GhostSlotWidget ghostSlot : ghostSlots) {
                        if (!ghostSlot.hasGhostStack()) {
                            // This is a copy, so the ghost slot never holds the inventory's own
                            // stack.
                            ghostSlot.setGhostStack(stack.copy());
                            onSlotsChanged();
                            return true;
                        }
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        // This keeps a single-player world running while the screen is open.
        return false;
    }
}
