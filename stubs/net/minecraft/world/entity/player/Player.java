// Stand-in for Minecraft's Player: an entity with a game profile and an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();

    public Player(GameProfile gameProfile) {
        super(gameProfile.getId());
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    /**
     * Bare profile name; Minecraft adds team formatting and hover styling.
     */
    public Component getDisplayName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }
}
