// Stand-in for Minecraft's ServerPlayer: keeps and prints the messages it receives, and its
// tab-list name as the TabListNameFormat event last gave it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    private final List<Component> received = new ArrayList<>();
    private Component tabListDisplayName;

    public ServerPlayer(GameProfile gameProfile) {
        super(gameProfile);
    }

    public void sendSystemMessage(Component message) {
        received.add(message);
        System.out.println("[" + getGameProfile().getName() + "] " + message);
    }

    public List<Component> getReceived() {
        return received;
    }

    public void refreshTabListName() {
        // Only stores the event's result; Minecraft's refreshTabListName also sends the new name
        // to every connected client.
        tabListDisplayName = NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
    }

    /** Null while no listener has set one, and the plain name is shown. */
    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }
}
