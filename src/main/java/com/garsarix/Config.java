package com.garsarix;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The common config registered by the main mod class. It defines no values yet.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Add entries to BUILDER before this build call; a value added afterwards is not part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
