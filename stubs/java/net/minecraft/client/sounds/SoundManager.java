// Stand-in for Minecraft's SoundManager: there is no sound device here, so playing a sound does
// nothing.
package net.minecraft.client.sounds;

public class SoundManager {
    public void playClick() {}
}
