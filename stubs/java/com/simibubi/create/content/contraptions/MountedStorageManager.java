// Stand-in for Create's MountedStorageManager: all of a contraption's item storage as one handler.
package com.simibubi.create.content.contraptions;

import net.neoforged.neoforge.items.ItemStackHandler;

public class MountedStorageManager {
    /**
     * Always 27 slots here, where Create sizes this to the mounted containers.
     */
    private final ItemStackHandler items = new ItemStackHandler(27);

    public ItemStackHandler getAllItems() { return items; }
}
