// Stand-in for Fabric API's ClientTickEvents: the event fired at the start of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
	public static final Event<StartTick> START_CLIENT_TICK = new Event<>(listeners -> client -> listeners.forEach(l -> l.onStartTick(client)));

	public interface StartTick {
		void onStartTick(Minecraft client);
	}
}
