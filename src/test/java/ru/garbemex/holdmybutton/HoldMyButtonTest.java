/*
 * Runs the client mod against the stubs as the game would start it. start() leaves a saved binding
 * in the config file, mocks GLFW's key and mouse polls to answer from down, builds the client,
 * calls each client entrypoint named in fabric.mod.json, and checks that the binding was read
 * back. Tests press inputs by changing down and firing START_CLIENT_TICK through tick(), tap() and
 * click(). They read the outcome from forward's state, the shown screen's buttons, chat and the
 * file. reset() empties inputs, chat, the mod's bindings and any open screen before each test,
 * since the client and those bindings outlive every test.
 */
package ru.garbemex.holdmybutton;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.mockStatic;
import static ru.garbemex.holdmybutton.HoldMyButtonClient.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.InputConstants.Key;
import com.mojang.blaze3d.platform.Window;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Starts the mod as the loader does, with GLFW answering from the inputs held in down. */
class HoldMyButtonTest {
	/**
	 * getOrCreate caches one Key per type and code, so these are the same instances the mod and
	 * the stubs compare with ==.
	 */
	static final Key W = key(GLFW_KEY_W), R = key(GLFW_KEY_R), X = key(GLFW_KEY_X), F = key(GLFW_KEY_F);
	static final Key LEFT = InputConstants.Type.MOUSE.getOrCreate(0);
	static final Path FILE = Path.of("config/hold-my-button.json");
	static final Set<Key> down = new HashSet<>();
	static final List<String> chat = new ArrayList<>();
	static final KeyMapping forward = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW_KEY_W, null);
	static Minecraft client;

	@BeforeAll
	static void start() throws Exception {
		// What an earlier session saved is there again after the start.
		Files.createDirectories(FILE.getParent());
		// 87 is GLFW_KEY_W written as the stub's numeric key name, which is why the last check in
		// start() expects W.
		Files.writeString(FILE, "{\"bindings\": [{\"target\": \"key.keyboard.87\"}]}");
		var glfw = mockStatic(GLFW.class);
		// 1 and 0 are GLFW_PRESS and GLFW_RELEASE; the handle is matched by anyLong, so the
		// window's 0 handle does not matter.
		glfw.when(() -> glfwGetKey(anyLong(), anyInt())).thenAnswer(a -> down.contains(key(a.getArgument(1))) ? 1 : 0);
		// Only mouse button 0 is modelled, and it is held while LEFT is in down.
		glfw.when(() -> glfwGetMouseButton(anyLong(), anyInt())).thenAnswer(a -> down.contains(LEFT) && a.getArgument(1, Integer.class) == 0 ? 1 : 0);
		// The constructor sets Minecraft.getInstance(), which Gui.setScreen reads, so it must run
		// before the mod starts.
		client = new Minecraft(new Window(0, 854, 480));
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		assertEquals(W, bindings().get(0).targetKey());
	}

	@BeforeEach
	void reset() {
		down.clear();
		chat.clear();
		// A fresh player each test that records chat text instead of printing it.
		client.player = new LocalPlayer() {
			@Override
			public void sendSystemMessage(Component message) {
				chat.add(message.getString());
			}
		};
		// Deleting index 0 until the list is empty removes every row, whatever their count.
		while (!bindings().isEmpty()) {
			deleteBinding(0);
		}
		if (client.gui.screen != null) {
			client.gui.screen.onClose();
		}
	}

	static Key key(int code) {
		return InputConstants.Type.KEYSYM.getOrCreate(code);
	}

	static void tick() {
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
	}

	/**
	 * One tick down and one tick up, so the mod sees both a press and a release.
	 */
	static void tap(Key key) {
		down.add(key);
		tick();
		down.remove(key);
		tick();
	}

	static void release() {
		down.clear();
		tick();
	}

	static Button button(String label) {
		return client.gui.screen.buttons.stream().filter(b -> b.message.getString().startsWith(label)).findFirst().orElseThrow();
	}

	/** Clicks the first button whose label starts so, and keeps the mouse button down. */
	static void click(String label) {
		Button button = button(label);
		down.add(LEFT);
		// Clicks the button's top-left corner, which the stub's bounds check includes; LEFT stays
		// in down, so later ticks still see the mouse held.
		client.gui.screen.mouseClicked(button.x, button.y);
	}

	static void openMenu() {
		// F is the menu key: menuOpensOnceAndCloses shows that a queued F click plus a tick opens
		// HoldButtonScreen.
		KeyMapping.click(F);
		tick();
	}

	static void addRow(Key target, Key activator) {
		addBinding();
		setTarget(bindings().size() - 1, target);
		setActivator(bindings().size() - 1, activator);
	}

	static List<HoldBinding> saved() {
		// Reads the file again, so tests compare what was written to disk rather than the live
		// list.
		return HoldConfig.load(LOGGER).bindings;
	}

	@Test
	void menuOpensOnceAndCloses() {
		// Two clicks queued before one tick still give one screen, and another press while it
		// shows keeps the same instance.
		KeyMapping.click(F);
		openMenu();
		var menu = client.gui.screen;
		assertInstanceOf(HoldButtonScreen.class, menu);
		openMenu();
		assertSame(menu, client.gui.screen);
		click("Done");
		tick();
		assertNull(client.gui.screen);
		openMenu();
		client.gui.screen.onClose();
		tick();
		assertNull(client.gui.screen);
		openMenu();
		assertNotNull(client.gui.screen);
	}

	@Test
	void addSavesUnboundRowsUpToSixteen() {
		openMenu();
		click("Add");
		assertEquals("Target: Not bound", button("Target").message.getString());
		assertEquals(InputConstants.UNKNOWN, saved().get(0).targetKey());
		// Fifteen more rows make sixteen; after that Add is inactive and addBinding() returns
		// false.
		for (int i = 1; i < 16; i++) {
			click("Add");
		}
		assertFalse(button("Add").active);
		assertFalse(addBinding());
		assertEquals(16, bindings().size());
	}

	@Test
	void captureTakesTheNextInputAfterTheClick() {
		addRow(W, R);
		tap(R);
		openMenu();
		// The left click that starts capture is not taken as the target: after the release, the
		// space tap (code 32) becomes it, and forward, held through W until then, is let go.
		click("Target");
		tick();
		release();
		tap(key(GLFW_KEY_SPACE));
		assertEquals("Target: key.keyboard.32", button("Target").message.getString());
		assertFalse(forward.isDown());
		click("Activator");
		release();
		// X is held over two ticks with no release and still becomes the activator; chat keeps
		// only the Holding line from the earlier tap of R.
		down.add(X);
		tick();
		tick();
		assertEquals("Activator: key.keyboard.88", button("Activator").message.getString());
		assertEquals(X, saved().get(0).activatorKey());
		assertEquals(1, chat.size());
	}

	@Test
	void deleteLetsGoOfTargetsNoRowShares() {
		addRow(W, R);
		addRow(W, R);
		// Both rows hold W, so the first Delete leaves forward down because the other row still
		// holds it.
		tap(R);
		openMenu();
		click("Delete");
		assertTrue(forward.isDown());
		click("Delete");
		assertFalse(forward.isDown());
		assertEquals(List.of(), saved());
	}

	@Test
	void activatorPressTogglesTheTarget() {
		addRow(W, R);
		addRow(InputConstants.UNKNOWN, X);
		// R already down on the first tick counts as a press, and the row with no target prints
		// nothing for X.
		down.add(R);
		tap(X);
		assertEquals(List.of("Holding key.keyboard.87 (toggled by key.keyboard.82)"), chat);
		release();
		tap(R);
		assertEquals("Released key.keyboard.87 (toggled by key.keyboard.82)", chat.get(1));
		// With the menu open a tap of R sends no message; after the menu closes and with no
		// player, the tap still holds W.
		openMenu();
		tap(R);
		assertEquals(2, chat.size());
		client.gui.screen.onClose();
		client.player = null;
		tap(R);
		assertTrue(forward.isDown());
	}

	@Test
	void heldTargetIgnoresItsKeyWhileOn() {
		addRow(W, R);
		addRow(W, X);
		// Holding W itself presses forward. Once row R holds it, a tap of W does not release it,
		// and with both rows holding it forward stays down until the last one, X, lets go.
		down.add(W);
		tick();
		assertTrue(forward.isDown());
		release();
		assertFalse(forward.isDown());
		tap(R);
		tap(W);
		assertTrue(forward.isDown());
		tap(X);
		tap(R);
		assertTrue(forward.isDown());
		tap(X);
		assertFalse(forward.isDown());
	}

	@Test
	void configLoadsBackOrFallsBackToNone() throws Exception {
		addRow(W, LEFT);
		HoldBinding loaded = saved().get(0);
		assertEquals(List.of(W, LEFT), List.of(loaded.targetKey(), loaded.activatorKey()));
		// A missing file, empty text, null bindings and broken JSON each load as no rows.
		Files.delete(FILE);
		for (String text : new String[] {null, "", "{\"bindings\": null}", "{"}) {
			if (text != null) {
				Files.writeString(FILE, text);
			}
			assertEquals(List.of(), saved());
		}
		// key.keyboard.w is not a numeric name, so getKey throws here (parseInt's
		// NumberFormatException is an IllegalArgumentException) and the target loads as UNKNOWN.
		Files.writeString(FILE, "{\"bindings\": [{\"target\": \"key.keyboard.w\"}]}");
		assertEquals(InputConstants.UNKNOWN, saved().get(0).targetKey());
	}
}
