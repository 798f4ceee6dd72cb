// Stand-in for the host's LocalPlayer: chat lines go to standard output.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
	public void sendSystemMessage(Component message) {
		System.out.println("[Chat] " + message.getString());
	}
}
