// Stand-in for the host's KeyMapping: a named control bound to one key, down or up, with queued
// clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	public static final List<KeyMapping> ALL = new ArrayList<>();

	private final String name;
	private final InputConstants.Key key;
	private boolean down;
	private int clicks;

	/**
	 * The category is ignored here; in the game it groups the mapping on the controls screen.
	 */
	public KeyMapping(String name, InputConstants.Type type, int code, Category category) {
		this.name = name;
		this.key = type.getOrCreate(code);
		ALL.add(this);
	}

	public static void set(InputConstants.Key key, boolean down) {
		for (KeyMapping mapping : ALL) {
			if (mapping.key == key) {
				mapping.down = down;
			}
		}
	}

	public static void click(InputConstants.Key key) {
		for (KeyMapping mapping : ALL) {
			if (mapping.key == key) {
				mapping.clicks++;
			}
		}
	}

	public String getName() {
		return this.name;
	}

	public boolean isDown() {
		return this.down;
	}

	public boolean consumeClick() {
		if (this.clicks == 0) {
			return false;
		}
		this.clicks--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
