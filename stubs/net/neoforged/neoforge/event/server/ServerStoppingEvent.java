// Stand-in for NeoForge's ServerStoppingEvent: posted as the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * Carries no server, unlike NeoForge's, which has getServer.
 */
public class ServerStoppingEvent extends Event {
}
