/*
 * Builds the settings menu: one row per binding with buttons to capture a new target, capture a
 * new activator or delete it, then an add button and a done button. Clicking a capture button only
 * records which binding and which slot to fill. The client tick then calls pollBindingCapture,
 * which waits until every mouse button and key is up, takes the next input it finds pressed, and
 * stores it through the client. Every change replaces this screen with a fresh one through
 * showMenu instead of updating widgets in place, so button labels are read from the bindings only
 * in init.
 */
package ru.garbemex.holdmybutton;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

final class HoldButtonScreen extends Screen {
	/**
	 * Vertical step between binding rows; the 20-pixel buttons leave a 4-pixel gap.
	 */
	private static final int ROW_HEIGHT = 24;

	/**
	 * Pending capture, or null until a capture button is clicked; it stays set until the screen is
	 * replaced.
	 */
	private Capture capture;
	/**
	 * True from beginCapture until a poll sees no input down at all; while true, polling records
	 * nothing.
	 */
	private boolean waitForAllKeysReleased;

	HoldButtonScreen() {
		super(Component.translatable("screen.hold_my_button.title"));
	}

	@Override
	protected void init() {
		// Rows start 38 pixels down, below the title at 15. With a width of 400, centerX is 200,
		// so the target button spans x 45 to 195, the activator 200 to 350 and delete 355 to 415.
		int centerX = this.width / 2;
		int y = 38;
		List<HoldBinding> bindings = HoldMyButtonClient.bindings();
		for (int i = 0; i < bindings.size(); i++) {
			// Copied into an effectively final local so each lambda captures this row's index.
			int bindingIndex = i;
			HoldBinding binding = bindings.get(i);
			this.addRenderableWidget(Button.builder(
					Component.translatable("screen.hold_my_button.target", displayKey(binding.targetKey())),
					b -> this.beginCapture(bindingIndex, CaptureType.TARGET)
			).bounds(centerX - 155, y, 150, 20).build());
			this.addRenderableWidget(Button.builder(
					Component.translatable("screen.hold_my_button.activator", displayKey(binding.activatorKey())),
					b -> this.beginCapture(bindingIndex, CaptureType.ACTIVATOR)
			).bounds(centerX, y, 150, 20).build());
			// Deleting shifts later indices, so the whole menu is rebuilt rather than leaving
			// buttons that capture stale indices.
			this.addRenderableWidget(Button.builder(Component.translatable("screen.hold_my_button.delete"), b -> {
				HoldMyButtonClient.deleteBinding(bindingIndex);
				HoldMyButtonClient.showMenu();
			}).bounds(centerX + 155, y, 60, 20).build());
			y += ROW_HEIGHT;
		}

		// With no bindings, a disabled placeholder fills the row, and y still advances so the add
		// button sits below it.
		if (bindings.isEmpty()) {
			Button emptyButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.hold_my_button.empty"), b -> {
			}).bounds(centerX - 100, y, 200, 20).build());
			emptyButton.active = false;
			y += ROW_HEIGHT;
		}

		// The menu is rebuilt only when a binding was actually added; the button is also disabled
		// up front when the list is full.
		Button addButton = this.addRenderableWidget(Button.builder(Component.translatable("screen.hold_my_button.add"), b -> {
			if (HoldMyButtonClient.addBinding()) {
				HoldMyButtonClient.showMenu();
			}
		}).bounds(centerX - 100, y + 8, 200, 20).build());
		addButton.active = HoldMyButtonClient.canAddBinding();

		// Add and Done sit 8 and 34 pixels below the last row.
		this.addRenderableWidget(Button.builder(Component.translatable("screen.hold_my_button.done"), b -> this.closeMenu())
				.bounds(centerX - 100, y + 34, 200, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		super.extractRenderState(graphics, mouseX, mouseY, delta);
		graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 15, 0xFFFFFFFF, true);
		if (this.capture != null) {
			Component hint = Component.translatable(this.capture.type == CaptureType.TARGET
					? "screen.hold_my_button.capture_target"
					: "screen.hold_my_button.capture_activator");
			// The capture hint is drawn in yellow, 28 pixels above the bottom edge.
			graphics.text(this.font, hint, this.width / 2 - this.font.width(hint) / 2, this.height - 28, 0xFFFFFF55, true);
		}
	}

	@Override
	public void onClose() {
		// Unregisters first, so the tick stops polling this screen; closeMenu ignores the call if
		// a newer menu has already replaced it.
		HoldMyButtonClient.closeMenu(this);
		super.onClose();
	}

	/**
	 * Called once per client tick while this is the open menu, so a capture takes at least two
	 * ticks: one that sees all input released and a later one that sees the new press.
	 */
	void pollBindingCapture() {
		if (this.capture == null) {
			return;
		}
		// Ignore the input that opened the capture until everything is released
		if (this.waitForAllKeysReleased) {
			if (!this.isAnyInputDown()) {
				this.waitForAllKeysReleased = false;
			}
			return;
		}

		// Mouse buttons win over keys when both are down, because firstPressedInput checks them
		// first.
		InputConstants.Key pressed = this.firstPressedInput();
		if (pressed == null) {
			return;
		}
		if (this.capture.type == CaptureType.TARGET) {
			HoldMyButtonClient.setTarget(this.capture.bindingIndex, pressed);
		} else {
			HoldMyButtonClient.setActivator(this.capture.bindingIndex, pressed);
		}
		// Replacing the screen both refreshes the labels and discards this capture state.
		HoldMyButtonClient.showMenu();
	}

	private void beginCapture(int bindingIndex, CaptureType type) {
		this.capture = new Capture(bindingIndex, type);
		this.waitForAllKeysReleased = true;
	}

	private void closeMenu() {
		HoldMyButtonClient.closeMenu(this);
		// Unregistering before clearing the screen leaves the next tick's screen check nothing to
		// reset.
		Minecraft.getInstance().gui.setScreen(null);
	}

	private boolean isAnyInputDown() {
		return this.firstPressedInput() != null;
	}

	/**
	 * Scans mouse buttons 0 to GLFW_MOUSE_BUTTON_LAST, then key codes from GLFW_KEY_SPACE to
	 * GLFW_KEY_LAST, and returns the lowest code found in the press state.
	 */
	private InputConstants.Key firstPressedInput() {
		long window = Minecraft.getInstance().getWindow().handle();
		for (int mouse = 0; mouse <= GLFW.GLFW_MOUSE_BUTTON_LAST; mouse++) {
			if (GLFW.glfwGetMouseButton(window, mouse) == GLFW.GLFW_PRESS) {
				return InputConstants.Type.MOUSE.getOrCreate(mouse);
			}
		}
		for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
			if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) {
				return InputConstants.Type.KEYSYM.getOrCreate(key);
			}
		}
		return null;
	}

	/**
	 * Unbound slots show a translated placeholder; any other key passes its name as the
	 * translation key.
	 */
	private static Component displayKey(InputConstants.Key key) {
		return key.equals(InputConstants.UNKNOWN)
				? Component.translatable("screen.hold_my_button.unbound")
				: Component.translatable(key.getName());
	}

	private enum CaptureType {
		TARGET,
		ACTIVATOR
	}

	/**
	 * Which binding row and which of its two keys the next pressed input is written to.
	 */
	private record Capture(int bindingIndex, CaptureType type) {
	}
}
