// Stand-in for the host's GuiGraphicsExtractor: keeps a frame as lines of text with their positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
	public final List<String> lines = new ArrayList<>();

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		this.lines.add(x + "," + y + " " + text.getString());
	}
}
