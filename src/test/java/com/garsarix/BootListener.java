package com.garsarix;

import net.neoforged.fml.loading.StandInLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the mod the way the start does, before JUnit loads any test class, so the mixins are
 * applied before their targets load.
 */
public class BootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // This has to run at session open rather than inside a test, or a class loaded earlier
        // would miss its mixins.
        StandInLoader.load();
    }
}
