/*
 * Checks that the mod's config screen can be reached from the mods list and that each filter's
 * data component survives being saved and sent. One test opens the config through the mod list and
 * reads the drawn text. Another saves and parses three configured stacks and compares item,
 * components, count and tooltip. A third parses hand-built maps that leave out optional fields and
 * expects their defaults, and the last passes each component through its stream codec via
 * roundTrip. Each test builds its own stacks.
 */
package com.garsarix;

import static com.garsarix.TestGame.id;
import static com.garsarix.TestGame.tooltip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsarix.component.FilterBlockList;
import com.garsarix.component.ModDataComponents;
import com.garsarix.component.SequenceState;
import com.garsarix.component.WeightedBlockList;
import com.garsarix.component.WeightedBlockList.WeightedBlock;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Jobs 11 and 12: the config screen, and filter settings through save and load of the stack. */
class ConfigAndSaveTest {
    @Test
    void configScreenOpensFromTheModsListAndListsTheCommonConfig() {
        // A world with an empty hand is started only to have a running client whose screen can be
        // swapped; the held stack plays no part.
        Minecraft mc = TestGame.start(ItemStack.EMPTY);
        ModListScreen modList = new ModListScreen();
        mc.setScreen(modList);
        modList.openConfig(GarsaRix.MODID);
        assertInstanceOf(ConfigurationScreen.class, mc.screen);
        // One frame is drawn with the mouse at the corner, and the config screen must show the
        // common config entry together with its file name.
        assertTrue(mc.render(0, 0).drawnStrings().contains("COMMON: garsarix-common.toml"));
    }

    @Test
    void configuredFiltersComeBackEqualAfterSaveAndLoad() {
        ItemStack random = new ItemStack(GarsaRix.RANDOMIZE_FILTER.get());
        // Two blocks and position 1 make a list that differs from the default in both fields, so a
        // codec that dropped either field would fail the equality below.
        random.set(ModDataComponents.FILTER_BLOCK_LIST.get(), new FilterBlockList(List.of(id("stone"), id("dirt")), 1));
        ItemStack weighted = new ItemStack(GarsaRix.ADVANCED_RANDOMIZE_FILTER.get());
        weighted.set(ModDataComponents.WEIGHTED_BLOCK_LIST.get(),
                new WeightedBlockList(List.of(new WeightedBlock(id("stone"), 70, false), new WeightedBlock(id("dirt"), 30, true))));
        // Count 3 and position 2 check that neither the count nor a non-zero position falls back
        // to its default on load.
        ItemStack sequence = new ItemStack(GarsaRix.SEQUENCE_FILTER.get(), 3);
        sequence.set(ModDataComponents.SEQUENCE_STATE.get(), new SequenceState(List.of(id("stone"), id("dirt"), id("sand")), 2));
        for (ItemStack stack : List.of(random, weighted, sequence)) {
            ItemStack loaded = ItemStack.parse(stack.save());
            // isSameItemSameComponents compares item and components but not count, which is why
            // the count gets its own check on the next line.
            assertTrue(ItemStack.isSameItemSameComponents(stack, loaded), stack + " changed");
            assertEquals(stack.getCount(), loaded.getCount());
            // Tooltips are compared as well, so the check also covers what a player sees on the
            // stack.
            assertEquals(tooltip(stack), tooltip(loaded));
        }
    }

    @Test
    void optionalFieldsLoadWithTheirDefaults() {
        // Only the blocks list is given, so the position must load as 0.
        ItemStack random = ItemStack.parse(Map.of("id", "garsarix:randomize_filter", "count", 1,
                "components", Map.of("garsarix:filter_block_list", Map.of("blocks", List.of("minecraft:stone")))));
        assertEquals(new FilterBlockList(List.of(id("stone")), 0), random.get(ModDataComponents.FILTER_BLOCK_LIST.get()));
        ItemStack sequence = ItemStack.parse(Map.of("id", "garsarix:sequence_filter", "count", 1,
                "components", Map.of("garsarix:sequence_state", Map.of("blocks", List.of("minecraft:dirt")))));
        assertEquals(new SequenceState(List.of(id("dirt")), 0), sequence.get(ModDataComponents.SEQUENCE_STATE.get()));
        ItemStack weighted = ItemStack.parse(Map.of("id", "garsarix:advanced_randomize_filter", "count", 1,
                "components", Map.of("garsarix:weighted_block_list", Map.of("blocks", List.of(Map.of("blockId", "minecraft:sand", "weight", 40.0))))));
        assertEquals(new WeightedBlockList(List.of(new WeightedBlock(id("sand"), 40, false))), weighted.get(ModDataComponents.WEIGHTED_BLOCK_LIST.get()));
    }

    static <T> T roundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, value);
        T decoded = codec.decode(buf);
        // Encode and decode share one buffer, so any bytes left over mean decode read less than
        // encode wrote, for example a field written but never read back.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void eachComponentRoundTripsThroughItsStreamCodec() {
        FilterBlockList list = new FilterBlockList(List.of(id("stone"), id("gravel")), 1);
        assertEquals(list, roundTrip(FilterBlockList.STREAM_CODEC, list));
        SequenceState state = new SequenceState(List.of(id("dirt"), id("sand"), id("stone")), 2);
        assertEquals(state, roundTrip(SequenceState.STREAM_CODEC, state));
        // Weight 12.5 checks that fractional floats survive, and the air entry with weight 0
        // checks that zero-weight and air entries are kept rather than dropped.
        WeightedBlockList weights = new WeightedBlockList(List.of(new WeightedBlock(id("stone"), 12.5f, true), new WeightedBlock(id("air"), 0, false)));
        assertEquals(weights, roundTrip(WeightedBlockList.STREAM_CODEC, weights));
    }
}
