// Stand-in for Create's Contraption: a moving structure with mounted item storage.
package com.simibubi.create.content.contraptions;

public class Contraption {
    private final MountedStorageManager storage = new MountedStorageManager();

    public MountedStorageManager getStorage() { return storage; }
}
