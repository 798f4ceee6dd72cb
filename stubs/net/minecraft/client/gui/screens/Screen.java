// Stand-in for the host's Screen: a titled set of buttons that takes clicks and draws as text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	public final List<Button> buttons = new ArrayList<>();
	protected final Component title;
	protected final Font font = new Font();
	protected int width;
	protected int height;

	protected Screen(Component title) {
		this.title = title;
	}

	/** Called by Gui.setScreen with the window's size. */
	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		this.buttons.clear();
		this.init();
	}

	protected void init() {
	}

	protected Button addRenderableWidget(Button button) {
		this.buttons.add(button);
		return button;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		for (Button b : this.buttons) {
			graphics.lines.add(b.x + "," + b.y + " [" + b.message.getString() + "]" + (b.active ? "" : " inactive"));
		}
	}

	/**
	 * Takes integer coordinates and no mouse button, so every click counts as a left one; the
	 * game's screens are also told which button was pressed.
	 */
	public void mouseClicked(int x, int y) {
		for (Button b : this.buttons) {
			if (b.active && x >= b.x && x < b.x + b.width && y >= b.y && y < b.y + b.height) {
				b.onPress.onPress(b);
				return;
			}
		}
	}

	public void onClose() {
		Minecraft.getInstance().gui.setScreen(null);
	}
}
