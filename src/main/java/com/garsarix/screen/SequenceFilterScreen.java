package com.garsarix.screen;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.menu.SequenceFilterMenu;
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
 * Screen for the Sequence Filter with 9 ghost slots.
 * Simpler layout than RandomFilterScreen since only 9 slots.
 *
 * Uses two separate textures with a gap between them:
 * - Filter panel texture for title + ghost slots area
 * - Inventory panel texture for player inventory area
 */
public class SequenceFilterScreen extends AbstractContainerScreen<SequenceFilterMenu> {

    // Textures
    private static final ResourceLocation FILTER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "garsarix",
        "textures/gui/sequence_filter_gui.png"
    );
    private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "garsarix",
        "textures/gui/inventory_gui.png"
    );

    // Layout constants
    // Note: GUI_WIDTH must match filter panel texture width (176)
    private static final int GUI_WIDTH = 176;
    private static final int SLOT_SIZE = 18;
    private static final int NUM_SLOTS = 9;
    private static final int SLOT_START_X = 7;
    private static final int SLOT_START_Y = 19;
    private static final int GAP_HEIGHT = 6; // Gap between filter panel and inventory panel

    // Filter panel texture dimensions (top part) - title + 1 row of ghost slots
    private static final int FILTER_PANEL_HEIGHT = 53;
    private static final int INVENTORY_PANEL_HEIGHT = 100; // Player inventory (3 rows + hotbar)

    // Texture sizes (must match actual texture files)
    private static final int TEXTURE_WIDTH = 176;
    private static final int FILTER_TEXTURE_HEIGHT = 53;
    private static final int INVENTORY_TEXTURE_HEIGHT = 100;

    private final List<GhostSlotWidget> ghostSlots = new ArrayList<>();

    public SequenceFilterScreen(SequenceFilterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Dynamic height: filter panel + gap + inventory panel
        this.imageWidth = GUI_WIDTH;
        // The inventory panel is drawn right below the filter panel plus the gap. Changing any of
        // these heights moves the inventory texture and label with it.
        this.imageHeight = FILTER_PANEL_HEIGHT + GAP_HEIGHT + INVENTORY_PANEL_HEIGHT; // 159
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
        // init runs again on resize, so the list is cleared first to avoid duplicate widgets. The
        // single row puts slot i at x + 7 + 18 * i, so slot 8 sits at x + 151.
        for (int i = 0; i < NUM_SLOTS; i++) {
            int slotX = x + SLOT_START_X + i * SLOT_SIZE;
            int slotY = y + SLOT_START_Y;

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
        // This is null when the filter item has no sequence state. Null and empty both leave every
        // slot blank.
        SequenceState state = filterStack.get(ModDataComponents.SEQUENCE_STATE.get());

        if (state != null && !state.isEmpty()) {
            // Entry i goes to slot i. Entries past the ninth are dropped.
            int loadedCount = Math.min(state.size(), NUM_SLOTS);
            for (int i = 0; i < loadedCount; i++) {
                var blockId = state.blockIds().get(i);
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

        // Indexing up to NUM_SLOTS relies on init having created exactly that many widgets. Empty
        // slots are skipped, so blocks in slots 2 and 7 reload into slots 0 and 1.
        for (int i = 0; i < NUM_SLOTS; i++) {
            GhostSlotWidget slot = ghostSlots.get(i);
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
            true, // is sequence mode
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

        // Draw filter panel (title + ghost slots area)
        graphics.blit(FILTER_TEXTURE, x, y, 0, 0, TEXTURE_WIDTH, FILTER_PANEL_HEIGHT, TEXTURE_WIDTH, FILTER_TEXTURE_HEIGHT);

        // Draw inventory panel
        int invPanelY = y + FILTER_PANEL_HEIGHT + GAP_HEIGHT;
        // This panel starts at topPos + 59. The source region equals the full texture size, so
        // both panels are drawn 1:1 with no scaling.
        graphics.blit(INVENTORY_TEXTURE, x, invPanelY, 0, 0, TEXTURE_WIDTH, INVENTORY_PANEL_HEIGHT, TEXTURE_WIDTH, INVENTORY_TEXTURE_HEIGHT);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title centered at top
        int titleX = (imageWidth - font.width(title)) / 2;
        // Label coordinates are relative to the panel's top-left corner, not the screen.
        guiGraphics.drawString(font, title, titleX, 6, 0x404040, false);

        // Player inventory label - positioned above inventory slots (66)
        int inventoryLabelY = FILTER_PANEL_HEIGHT + 13;
        // The label's y comes from the panel height, so it follows the inventory panel: 53 + 13 =
        // 66.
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
            // transfer of the real item. If all nine ghost slots are full, the click falls through
            // to that transfer.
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
