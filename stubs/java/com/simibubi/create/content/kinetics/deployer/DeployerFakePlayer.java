// Stand-in for Create's DeployerFakePlayer: the player a deployer acts through.
package com.simibubi.create.content.kinetics.deployer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class DeployerFakePlayer extends ServerPlayer {
    public DeployerFakePlayer(Level level) {
        super(level);
    }
}
