// Stand-in for the game's start: opens a GLFW window, loads the mod through fabric.mod.json,
// passes keys and clicks on, ticks 20 times a second and prints what a player would see.
package net.minecraft.client.main;

import static org.lwjgl.glfw.GLFW.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

public final class Main {
	public static void main(String[] args) throws InterruptedException {
		if (!glfwInit()) {
			throw new IllegalStateException("GLFW could not start; is there a display?");
		}
		glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
		long handle = glfwCreateWindow(854, 480, "Minecraft", 0, 0);
		Minecraft client = new Minecraft(new Window(handle, 854, 480));
		client.player = new LocalPlayer();
		KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));
		new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW_KEY_W, category);
		new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW_KEY_SPACE, category);
		new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW_MOUSE_BUTTON_LEFT, category);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		glfwSetKeyCallback(handle, (window, key, scancode, action, mods) -> input(client, InputConstants.Type.KEYSYM.getOrCreate(key), action));
		glfwSetMouseButtonCallback(handle, (window, button, action, mods) -> input(client, InputConstants.Type.MOUSE.getOrCreate(button), action));

		Map<KeyMapping, Boolean> shown = new HashMap<>();
		String lastFrame = null;
		while (!glfwWindowShouldClose(handle)) {
			glfwPollEvents();
			// The tick fires once per loop pass, so ticks and frames are the same thing here,
			// unlike the game, which keeps them apart.
			ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
			for (KeyMapping mapping : KeyMapping.ALL) {
				if (shown.getOrDefault(mapping, false) != mapping.isDown()) {
					shown.put(mapping, mapping.isDown());
					System.out.println(mapping.getName() + (mapping.isDown() ? " down" : " up"));
				}
			}
			Screen screen = client.gui.screen;
			GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
			if (screen != null) {
				screen.extractRenderState(graphics, 0, 0, 0);
			}
			String frame = screen == null ? "[no screen]" : "[screen]\n" + String.join("\n", graphics.lines);
			if (!frame.equals(lastFrame)) {
				System.out.println(frame);
				lastFrame = frame;
			}
			// A fixed 50 ms sleep after the loop's work makes ticks slower than 20 a second; the
			// game catches up to a steady tick rate.
			Thread.sleep(50);
		}
		glfwTerminate();
	}

	/** With no screen a press or release sets the key's mappings; a screen takes Escape and left clicks. */
	private static void input(Minecraft client, InputConstants.Key key, int action) {
		Screen screen = client.gui.screen;
		if (action == GLFW_RELEASE) {
			KeyMapping.set(key, false);
		} else if (action == GLFW_PRESS && screen == null) {
			KeyMapping.set(key, true);
			KeyMapping.click(key);
		} else if (action == GLFW_PRESS && key == InputConstants.Type.KEYSYM.getOrCreate(GLFW_KEY_ESCAPE)) {
			screen.onClose();
		} else if (action == GLFW_PRESS && key == InputConstants.Type.MOUSE.getOrCreate(GLFW_MOUSE_BUTTON_LEFT)) {
			double[] x = new double[1];
			double[] y = new double[1];
			glfwGetCursorPos(client.getWindow().handle(), x, y);
			// Raw cursor pixels are passed on; the game scales the mouse position by the GUI scale
			// before a screen sees it.
			screen.mouseClicked((int) x[0], (int) y[0]);
		}
	}
}
