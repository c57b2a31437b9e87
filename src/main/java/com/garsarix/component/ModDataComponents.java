package com.garsarix.component;

import com.garsarix.GarsaRix;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Each component is saved to disk with its codec and synced to clients with its stream codec;
 * cacheEncoding reuses the encoded form while the value is unchanged.
 */
public class ModDataComponents {
    public static final DeferredRegister.DataComponents REGISTRAR =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, GarsaRix.MODID);

    // Data component storing the list of allowed blocks for random filter
    public static final Supplier<DataComponentType<FilterBlockList>> FILTER_BLOCK_LIST = REGISTRAR.registerComponentType(
            "filter_block_list",
            builder -> builder
                    .persistent(FilterBlockList.CODEC)
                    .networkSynchronized(FilterBlockList.STREAM_CODEC)
                    .cacheEncoding()
    );

    // Data component storing the list of blocks and current position for sequence filter
    public static final Supplier<DataComponentType<SequenceState>> SEQUENCE_STATE = REGISTRAR.registerComponentType(
            "sequence_state",
            builder -> builder
                    .persistent(SequenceState.CODEC)
                    .networkSynchronized(SequenceState.STREAM_CODEC)
                    .cacheEncoding()
    );

    // Data component storing weighted block list for advanced random filter
    public static final Supplier<DataComponentType<WeightedBlockList>> WEIGHTED_BLOCK_LIST = REGISTRAR.registerComponentType(
            "weighted_block_list",
            builder -> builder
                    .persistent(WeightedBlockList.CODEC)
                    .networkSynchronized(WeightedBlockList.STREAM_CODEC)
                    .cacheEncoding()
    );
}
