// Stand-in for Create's FilterItem: using it in the main hand opens its menu on the server; each
// kind of filter says what it holds and how it matches.
package com.simibubi.create.content.logistics.filter;

import java.util.List;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class FilterItem extends Item implements MenuProvider {
    protected FilterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The menu opens whatever the sneak state; Create's filter passes for a sneaking player.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(held);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) serverPlayer.openMenu(this);
        return InteractionResultHolder.success(held);
    }

    @Override
    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    public abstract List<Component> makeSummary(ItemStack filter);

    public abstract ItemStack[] getFilterItems(ItemStack filter);

    public abstract FilterItemStack makeStackWrapper(ItemStack filter);

    public abstract DataComponentType<?> getComponentType();
}
