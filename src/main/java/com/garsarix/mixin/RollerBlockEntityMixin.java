/*
 * Changes the roller's material check so random and weighted random filter items are accepted and
 * sequence filter items are rejected; for every other item the return value is left unset, so the
 * roller's own check decides.
 */
package com.garsarix.mixin;

import com.garsarix.item.AdvancedRandomFilterItem;
import com.garsarix.item.RandomFilterItem;
import com.garsarix.item.SequenceFilterItem;
import com.simibubi.create.content.contraptions.actors.roller.RollerBlockEntity;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RollerBlockEntity.class, remap = false)
public class RollerBlockEntityMixin {

    @Inject(method = "isValidMaterial", at = @At("HEAD"), cancellable = true)
    private void allowFilterItems(ItemStack newFilter, CallbackInfoReturnable<Boolean> cir) {
        if (newFilter.getItem() instanceof SequenceFilterItem) {
            // Sequence filters are not accepted as roller material
            cir.setReturnValue(false);
            return;
        }

        // Setting a return value at HEAD cancels the original check, so these filter items pass
        // whatever its own rules would say.
        if (newFilter.getItem() instanceof RandomFilterItem || newFilter.getItem() instanceof AdvancedRandomFilterItem) {
            cir.setReturnValue(true);
        }
    }

}
