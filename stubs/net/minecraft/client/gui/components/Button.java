// Stand-in for the host's Button: a labelled box that runs its action when clicked while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
	public final Component message;
	public final OnPress onPress;
	public int x, y, width, height;
	public boolean active = true;

	private Button(Component message, OnPress onPress) {
		this.message = message;
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(new Button(message, onPress));
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public record Builder(Button button) {
		public Builder bounds(int x, int y, int width, int height) {
			this.button.x = x;
			this.button.y = y;
			this.button.width = width;
			this.button.height = height;
			return this;
		}

		/**
		 * Without bounds() the size stays 0 here, whereas the game's builder defaults to 150 by
		 * 20.
		 */
		public Button build() {
			return this.button;
		}
	}
}
