/*
 * Turns a key into a latch: each binding watches an activator input, and a fresh press of it with
 * no screen open switches the binding on or off; while on, its target control is set as held.
 * Everything runs at the start of each client tick: it drops a menu reference the game has
 * replaced, opens the menu on the registered key, lets the open menu poll for a capture, updates
 * toggles from activator states, then writes target states through KeyMapping.set. Toggle state
 * lives in two sets keyed by binding identity. Edits from the menu go through the static methods
 * here, and each one saves the config.
 */
package ru.garbemex.holdmybutton;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HoldMyButtonClient implements ClientModInitializer {
	public static final String MOD_ID = "hold_my_button";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Once the list holds this many, addBinding refuses and the menu's add button is disabled.
	 */
	private static final int MAX_BINDINGS = 16;

	private static KeyMapping openMenuKey;
	private static HoldConfig config;
	private static HoldButtonScreen openScreen;
	/**
	 * Bindings currently switched on.
	 */
	private static final Set<HoldBinding> activeBindings = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * Bindings whose activator was down on the last tick, used to detect the up-to-down edge.
	 */
	private static final Set<HoldBinding> activatorsDown = Collections.newSetFromMap(new IdentityHashMap<>());

	@Override
	public void onInitializeClient() {
		KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "general"));
		openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.hold_my_button.open_menu",
				InputConstants.Type.KEYSYM,
				InputConstants.KEY_F,
				category
		));
		config = HoldConfig.load(LOGGER);
		ClientTickEvents.START_CLIENT_TICK.register(HoldMyButtonClient::onClientTick);
	}

	private static void onClientTick(Minecraft client) {
		// The game may replace the menu with another screen without closing it.
		if (client.gui.screen != openScreen) {
			openScreen = null;
		}
		// Drains every queued click, but the menu opens at most once, because showMenu sets
		// openScreen on the first.
		while (openMenuKey.consumeClick()) {
			if (openScreen == null) {
				showMenu();
			}
		}
		if (openScreen != null) {
			openScreen.pollBindingCapture();
		}
		// Toggles are updated before targets are written, so a press changes the held state in the
		// same tick.
		updateToggles(client);
		applyHeldControls(client);
	}

	static void showMenu() {
		// Always builds a new screen, which is how the menu refreshes after any edit; openScreen
		// is set before setScreen so the next tick finds them matching.
		openScreen = new HoldButtonScreen();
		Minecraft.getInstance().gui.setScreen(openScreen);
	}

	static void closeMenu(HoldButtonScreen screen) {
		if (openScreen == screen) {
			openScreen = null;
		}
	}

	static List<HoldBinding> bindings() {
		return config.bindings;
	}

	static boolean addBinding() {
		if (config.bindings.size() >= MAX_BINDINGS) {
			return false;
		}
		config.bindings.add(new HoldBinding());
		saveConfig();
		return true;
	}

	static boolean canAddBinding() {
		return config.bindings.size() < MAX_BINDINGS;
	}

	static void deleteBinding(int index) {
		// Removes the binding from both toggle sets and releases its target unless another binding
		// still uses it; later bindings shift down one index.
		HoldBinding removed = config.bindings.remove(index);
		activeBindings.remove(removed);
		activatorsDown.remove(removed);
		releaseTargetIfUnused(removed.targetKey());
		saveConfig();
	}

	static void setTarget(int index, InputConstants.Key key) {
		HoldBinding binding = config.bindings.get(index);
		// The old target is read before it is overwritten so it can be released. For example,
		// moving a switched-on binding from one key to another would otherwise leave the first key
		// set as held, since no binding writes it anymore.
		InputConstants.Key oldTarget = binding.targetKey();
		binding.target = key.getName();
		releaseTargetIfUnused(oldTarget);
		saveConfig();
	}

	static void setActivator(int index, InputConstants.Key key) {
		HoldBinding binding = config.bindings.get(index);
		binding.activator = key.getName();
		// The press that was captured is already down, so it doesn't toggle the binding.
		if (isPressed(Minecraft.getInstance(), key)) {
			activatorsDown.add(binding);
		}
		saveConfig();
	}

	private static void saveConfig() {
		config.save(LOGGER);
	}

	// Restores the physical key state once no binding holds this target anymore
	private static void releaseTargetIfUnused(InputConstants.Key target) {
		// Unknown targets are never written by applyHeldControls, so there is nothing to restore.
		if (target.equals(InputConstants.UNKNOWN) || config.bindings.stream().anyMatch(binding -> binding.targetKey().equals(target))) {
			return;
		}
		KeyMapping.set(target, isPressed(Minecraft.getInstance(), target));
	}

	private static void applyHeldControls(Minecraft client) {
		// Several bindings may share a target, so their on-states are OR-ed: two bindings on the
		// same key, one on and one off, give true.
		Map<InputConstants.Key, Boolean> targetStates = new HashMap<>();
		for (HoldBinding binding : config.bindings) {
			InputConstants.Key target = binding.targetKey();
			if (!target.equals(InputConstants.UNKNOWN)) {
				targetStates.merge(target, activeBindings.contains(binding), Boolean::logicalOr);
			}
		}
		// With no targets set, no KeyMapping is touched and normal input stays alone.
		if (targetStates.isEmpty()) {
			return;
		}

		for (Map.Entry<InputConstants.Key, Boolean> entry : targetStates.entrySet()) {
			InputConstants.Key key = entry.getKey();
			// OR-ing in the physical state keeps manual presses of a target working while none of
			// its bindings is on.
			KeyMapping.set(key, entry.getValue() || isPressed(client, key));
		}
	}

	private static void updateToggles(Minecraft client) {
		// Drops state for any binding no longer in the list.
		activeBindings.retainAll(config.bindings);
		activatorsDown.retainAll(config.bindings);
		for (HoldBinding binding : config.bindings) {
			boolean pressed = isPressed(client, binding.activatorKey());
			boolean wasPressed = activatorsDown.contains(binding);
			// The activator state is recorded even while a screen is open, so a key held while the
			// screen closes does not toggle, but a press after closing does.
			if (pressed) {
				activatorsDown.add(binding);
			} else {
				activatorsDown.remove(binding);
			}
			// Only a fresh press (up last tick, down now) with no screen open flips the toggle, so
			// typing doesn't; bindings without a target are skipped.
			if (!pressed || wasPressed || client.gui.screen != null || binding.targetKey().equals(InputConstants.UNKNOWN)) {
				continue;
			}

			boolean enabled;
			if (activeBindings.contains(binding)) {
				activeBindings.remove(binding);
				enabled = false;
			} else {
				activeBindings.add(binding);
				enabled = true;
			}
			showToggleMessage(client, binding, enabled);
		}
	}

	private static void showToggleMessage(Minecraft client, HoldBinding binding, boolean enabled) {
		// The toggle has already taken effect; without a player only the chat message is skipped.
		if (client.player == null) {
			return;
		}
		Component target = Component.translatable(binding.targetKey().getName());
		Component activator = Component.translatable(binding.activatorKey().getName());
		client.player.sendSystemMessage(Component.translatable(
				enabled ? "message.hold_my_button.enabled" : "message.hold_my_button.disabled",
				target,
				activator
		));
	}

	/**
	 * Reads the window state directly because KeyMapping.set overwrites what the game sees for
	 * targets. Keys count as down in any state but release, mouse buttons only when pressed, and
	 * other input types never.
	 */
	static boolean isPressed(Minecraft client, InputConstants.Key key) {
		if (key.equals(InputConstants.UNKNOWN)) {
			return false;
		}
		long window = client.getWindow().handle();
		if (key.getType() == InputConstants.Type.MOUSE) {
			return GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;
		}
		if (key.getType() == InputConstants.Type.KEYSYM) {
			return GLFW.glfwGetKey(window, key.getValue()) != GLFW.GLFW_RELEASE;
		}
		return false;
	}
}
