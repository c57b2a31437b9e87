/*
 * Client screen for editing a weighted block filter: fourteen ghost slots, each with a percentage
 * bar beneath it, above the player's inventory. On the first init it reads the held filter's
 * weighted list into the widgets. Edits to a slot or a bar go through PercentageBalancer to
 * rebalance the other bars, and previousPercentages keeps each bar's last value so a change can be
 * passed on as an old and a new value. Nothing is sent until the screen closes, when every slot is
 * packed into a WeightedFilterConfigPacket for the server.
 */
package com.garsarix.screen;

import com.garsarix.component.ModDataComponents;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.menu.AdvancedRandomFilterMenu;
import com.garsarix.network.WeightedFilterConfigPacket;
import com.garsarix.screen.widget.GhostSlotWidget;
import com.garsarix.screen.widget.InteractivePercentageBar;
import com.garsarix.util.PercentageBalancer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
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
 * Screen for the Advanced Random Filter - allows configuring 14 blocks with percentages.
 */
public class AdvancedRandomFilterScreen extends AbstractContainerScreen<AdvancedRandomFilterMenu> {

    private static final ResourceLocation FILTER_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "garsarix", "textures/gui/advanced_randomize_filter_gui.png"
    );

    private static final ResourceLocation INVENTORY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "garsarix", "textures/gui/inventory_gui.png"
    );

    // Screen dimensions
    private static final int GUI_WIDTH = 176;

    // Ghost slot layout
    private static final int SLOT_SIZE = 18;
    /**
     * Fourteen slots in rows of seven make two rows, and this count must match the 14-entry cap in
     * the weighted packet codec.
     */
    private static final int MAX_SLOTS = 14;
    private static final int COLS = 7;

    private static final int SLOT_START_X = 7;
    private static final int SLOT_START_Y = 22;
    private static final int COL_GAP = 6;
    /**
     * Each row is 34 pixels tall: the 18-pixel slot plus room for the bar drawn 2 pixels under it.
     */
    private static final int ROW_SPACING = SLOT_SIZE + 16;
    private static final int GAP_HEIGHT = 6;

    private static final int FILTER_PANEL_HEIGHT = 94;
    private static final int INVENTORY_PANEL_HEIGHT = 100;

    private final List<GhostSlotWidget> ghostSlots = new ArrayList<>();
    private final List<InteractivePercentageBar> percentageBars = new ArrayList<>();
    /**
     * Last known percentage for each slot index, read as the old value when a bar reports a
     * change; init starts every slot at 10.
     */
    private final Map<Integer, Integer> previousPercentages = new HashMap<>();
    /**
     * While this is true, onSlotChanged and onPercentageChanged return at once, so writing values
     * in bulk doesn't trigger rebalancing.
     */
    private boolean isLoadingConfig = false;

    public AdvancedRandomFilterScreen(AdvancedRandomFilterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = GUI_WIDTH;
        // The total height is 94 + 6 + 100 = 200 pixels: filter panel, gap, then inventory panel.
        this.imageHeight = FILTER_PANEL_HEIGHT + GAP_HEIGHT + INVENTORY_PANEL_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();

        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // What the slots and bars held if this init follows a resize
        List<ItemStack> editedStacks = this.ghostSlots.stream().map(GhostSlotWidget::getGhostStack).toList();
        // Both captures are taken before the lists are cleared, because init runs again when the
        // window resizes; on the first init both are empty.
        List<InteractivePercentageBar> editedBars = List.copyOf(this.percentageBars);
        this.ghostSlots.clear();
        this.percentageBars.clear();

        // Create interactive percentage bars
        for (int i = 0; i < MAX_SLOTS; i++) {
            int index = i;
            int col = i % COLS;
            int row = i / COLS;

            // For i = 9 the column is 2 and the row is 1, so slotX = x + 7 + 2 * 24 = x + 55 and
            // slotY = y + 22 + 34 = y + 56.
            int slotX = x + SLOT_START_X + col * (SLOT_SIZE + COL_GAP);
            int slotY = y + SLOT_START_Y + row * ROW_SPACING;

            GhostSlotWidget slot = new GhostSlotWidget(slotX, slotY, () -> onSlotChanged(index), false);
            this.ghostSlots.add(slot);
            this.addRenderableWidget(slot);

            // Create interactive percentage bar below ghost slot
            int barWidth = SLOT_SIZE + 4;
            // The bar is 22 pixels wide, 4 more than the slot, so it starts 2 pixels left of the
            // slot to stay centred, and it sits 2 pixels below the slot.
            int barX = slotX - (barWidth - SLOT_SIZE) / 2;
            int barY = slotY + SLOT_SIZE + 2;

            InteractivePercentageBar bar = new InteractivePercentageBar(
                    barX, barY, barWidth,
                    this,
                    percentage -> {
                        // The stored value is replaced by the new one before rebalancing;
                        // onPercentageChanged then overwrites it again with the balanced result.
                        int oldPercentage = previousPercentages.getOrDefault(index, 10);
                        previousPercentages.put(index, percentage);
                        onPercentageChanged(index, oldPercentage, percentage);
                    }
            );
            this.percentageBars.add(bar);
            this.addRenderableWidget(bar);
            previousPercentages.put(index, 10);
        }

        // An empty capture means this is the first init, so the saved configuration is read from
        // the item. Otherwise the unsaved edits, locks included, are put back slot by slot.
        if (editedStacks.isEmpty()) {
            loadConfiguration();
        } else {
            // After a resize, restore the unsaved edits instead of the saved configuration
            isLoadingConfig = true;
            for (int i = 0; i < editedStacks.size(); i++) {
                ghostSlots.get(i).setGhostStack(editedStacks.get(i));
                percentageBars.get(i).setPercentage(editedBars.get(i).getPercentage());
                percentageBars.get(i).setLocked(editedBars.get(i).isLocked());
                previousPercentages.put(i, editedBars.get(i).getPercentage());
                updateBarTooltip(i);
            }
            isLoadingConfig = false;
        }
    }

    @Override
    public void onClose() {
        saveConfiguration();
        super.onClose();
    }

    /**
     * Loads configuration from the filter item.
     */
    private void loadConfiguration() {
        isLoadingConfig = true;
        ItemStack filterStack = this.menu.getFilterStack();

        WeightedBlockList weightedBlocks = filterStack.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get());
        if (weightedBlocks != null && !weightedBlocks.isEmpty()) {
            // At most 14 entries are read, and slots past the end of the stored list keep their
            // state from init.
            for (int i = 0; i < Math.min(weightedBlocks.size(), ghostSlots.size()); i++) {
                WeightedBlockList.WeightedBlock weightedBlock = weightedBlocks.blocks().get(i);
                ResourceLocation blockId = weightedBlock.blockId();

                // Handle air blocks - don't set ghost stack for air
                if (blockId.equals(ResourceLocation.withDefaultNamespace("air"))) {
                    // Air is the marker saveConfiguration writes for an empty slot, so it loads
                    // back as an empty, unlocked slot at 0 percent.
                    ghostSlots.get(i).setGhostStack(ItemStack.EMPTY);
                    percentageBars.get(i).setPercentage(0);
                    percentageBars.get(i).setLocked(false);
                    previousPercentages.put(i, 0);
                } else {
                    ItemStack blockItem = new ItemStack(BuiltInRegistries.BLOCK.get(blockId).asItem());
                    ghostSlots.get(i).setGhostStack(blockItem);
                    // Weights are floats rounded to a whole percent; for example, 33.6 becomes 34.
                    int percentage = Math.round(weightedBlock.weight());
                    percentageBars.get(i).setPercentage(percentage);
                    percentageBars.get(i).setLocked(weightedBlock.locked());
                    previousPercentages.put(i, percentage);
                }

                // Update tooltip
                updateBarTooltip(i);
            }
        }
        isLoadingConfig = false;
    }

    /**
     * Saves configuration to the filter item on server.
     */
    private void saveConfiguration() {
        // One entry is built per ghost slot, so 14 are sent and each index lines up with its slot
        // on the next load.
        List<WeightedBlockList.WeightedBlock> weightedBlocks = new ArrayList<>();

        for (int i = 0; i < ghostSlots.size(); i++) {
            ResourceLocation blockId;
            float weight;
            boolean locked;

            if (ghostSlots.get(i).hasGhostStack()) {
                ItemStack stack = ghostSlots.get(i).getGhostStack();
                // The ghost item is mapped to its block, and the block to its registry id.
                blockId = BuiltInRegistries.BLOCK.getKey(Block.byItem(stack.getItem()));
                weight = percentageBars.get(i).getPercentage();
                locked = percentageBars.get(i).isLocked();
            } else {
                blockId = ResourceLocation.withDefaultNamespace("air");
                weight = 0;
                locked = false;
            }

            weightedBlocks.add(new WeightedBlockList.WeightedBlock(blockId, weight, locked));
        }

        WeightedFilterConfigPacket packet = new WeightedFilterConfigPacket(
                this.menu.getFilterSlot(),
                weightedBlocks
        );

        // This is called only from onClose, so closing the screen is what commits the edits to the
        // item on the server.
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Updates tooltip for a bar.
     */
    private void updateBarTooltip(int index) {
        // Only filled slots get the usage tooltip; an empty slot's bar gets none.
        if (ghostSlots.get(index).hasGhostStack()) {
            percentageBars.get(index).setTooltip(Tooltip.create(
                    Component.literal("Scroll: Adjust %\nLeft-click: Enter exact value\nRight-click: Lock/Unlock")
                            .withStyle(ChatFormatting.DARK_GRAY)));
        } else {
            percentageBars.get(index).setTooltip(null);
        }
    }

    /**
     * Called when a slot item changes.
     */
    private void onSlotChanged(int index) {
        if (isLoadingConfig) return;

        // A newly filled slot sitting at 0 percent is given 10 before balancing. A cleared slot
        // drops to 0 and loses its lock.
        if (ghostSlots.get(index).hasGhostStack()) {
            if (percentageBars.get(index).getPercentage() == 0) {
                percentageBars.get(index).setPercentage(10);
                previousPercentages.put(index, 10);
            }
        } else {
            percentageBars.get(index).setPercentage(0);
            percentageBars.get(index).setLocked(false);
            previousPercentages.put(index, 0);
        }

        updateBarTooltip(index);
        // The balancer may change every bar, so afterwards previousPercentages is refreshed for
        // the filled slots and empty slots are skipped.
        PercentageBalancer.redistributeAfterBlockChange(ghostSlots, percentageBars);

        // Update previous percentages after redistribution
        for (int i = 0; i < ghostSlots.size(); i++) {
            if (ghostSlots.get(i).hasGhostStack()) {
                previousPercentages.put(i, percentageBars.get(i).getPercentage());
            }
        }
    }

    /**
     * Called when a percentage bar value changes.
     * Uses PercentageBalancer for redistribution logic.
     */
    private void onPercentageChanged(int changedIndex, int oldPercentage, int newPercentage) {
        if (isLoadingConfig) return;

        // The loop after this call copies each filled slot's balanced value into
        // previousPercentages, so the next change on any bar reports the right old value.
        PercentageBalancer.handlePercentageChange(ghostSlots, percentageBars, changedIndex, oldPercentage, newPercentage);

        // Update previous percentages for all
        for (int i = 0; i < ghostSlots.size(); i++) {
            if (ghostSlots.get(i).hasGhostStack()) {
                previousPercentages.put(i, percentageBars.get(i).getPercentage());
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see, and can change, the slots this
     * screen uses.
     */
    public List<GhostSlotWidget> getGhostSlots() {
        return ghostSlots;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so that hover tooltips appear on top of the widgets.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // Each texture's size equals the drawn region, so both panels are blitted 1:1 from their
        // top-left corners; the inventory panel starts 100 pixels below the top.
        guiGraphics.blit(FILTER_TEXTURE, x, y, 0, 0, GUI_WIDTH, FILTER_PANEL_HEIGHT, GUI_WIDTH, FILTER_PANEL_HEIGHT);

        int invPanelY = y + FILTER_PANEL_HEIGHT + GAP_HEIGHT;
        guiGraphics.blit(INVENTORY_TEXTURE, x, invPanelY, 0, 0, GUI_WIDTH, INVENTORY_PANEL_HEIGHT, GUI_WIDTH, INVENTORY_PANEL_HEIGHT);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int titleX = (this.imageWidth - this.font.width(this.title)) / 2;
        guiGraphics.drawString(this.font, this.title, titleX, 6, 0x404040, false);

        // Label positions are relative to the panel origin, so the inventory label sits at 94 + 6
        // + 7 = 107.
        int inventoryLabelY = FILTER_PANEL_HEIGHT + GAP_HEIGHT + 7;
        guiGraphics.drawString(this.font, Component.translatable("container.inventory"), 8, inventoryLabelY, 0x404040, false);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While an item is on the cursor, the drag is offered to each ghost slot in turn, and the
        // first slot that accepts it consumes the event.
        ItemStack carried = this.menu.getCarried();
        if (!carried.isEmpty()) {
            for (GhostSlotWidget slot : this.ghostSlots) {
                if (slot.acceptDraggedItem(carried)) {
                    return true;
                }
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        ItemStack carried = this.menu.getCarried();
        if (!carried.isEmpty()) {
            for (GhostSlotWidget slot : this.ghostSlots) {
                // Releasing over a ghost slot consumes the event even if the slot declines the
                // item, so super never handles that release.
                if (slot.isMouseOver(mouseX, mouseY)) {
                    slot.acceptDraggedItem(carried);
                    return true;
                }
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Shift-left-click on a block item in a real slot copies it into the first empty ghost
        // slot and returns before super, so no quick-move happens. When every ghost slot is full,
        // the click falls through to normal handling.
        if (this.hasShiftDown() && button == 0) {
            Slot hoveredSlot = this.getSlotUnderMouse();
            if (hoveredSlot != null && hoveredSlot.hasItem()) {
                ItemStack stack = hoveredSlot.getItem();
                if (stack.getItem() instanceof BlockItem) {
                    for (int i = 0; i < ghostSlots.size(); i++) {
                        if (!ghostSlots.get(i).hasGhostStack()) {
                            ghostSlots.get(i).setGhostStack(stack.copy());
                            onSlotChanged(i);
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
        // Returning false keeps a single-player world running while this screen is open.
        return false;
    }
}
