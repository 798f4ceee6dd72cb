// Stand-in for the host's Minecraft: the client, its window, the screen shown and the player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static Minecraft instance;

	public final Gui gui = new Gui();
	/** Null while no world is loaded. */
	public LocalPlayer player;
	private final Window window;

	public Minecraft(Window window) {
		this.window = window;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public Window getWindow() {
		return this.window;
	}
}
