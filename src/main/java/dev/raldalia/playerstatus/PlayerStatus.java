/*
 * Immutable record of one player's chosen status, custom text and auto-AFK flag.
 */
package dev.raldalia.playerstatus;

import java.util.UUID;

public record PlayerStatus(UUID playerId, String playerName, String statusId, String customText, boolean automaticAfk) {
    public boolean isCustom() {
        return statusId.equals("custom");
    }
}
