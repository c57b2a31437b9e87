// Stand-in for Minecraft's SoundManager: there is no sound device here, so it only counts the
// sounds it is asked to play.
package net.minecraft.client.sounds;

public class SoundManager {
    private int played;

    public void playClick() { played++; }

    public int played() { return played; }
}
