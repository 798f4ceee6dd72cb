// Stand-in for the host's Gui: holds the screen shown, if any.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
	public Screen screen;

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			Window window = Minecraft.getInstance().getWindow();
			screen.init(window.width(), window.height());
		}
	}
}
