// Stand-in for the host's InputConstants: keys and mouse buttons by type and GLFW code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
	public static final int KEY_F = GLFW.GLFW_KEY_F;
	public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

	/**
	 * Reads a name such as key.keyboard.87 or key.mouse.0; throws IllegalArgumentException for any
	 * other.
	 */
	public static Key getKey(String name) {
		int dot = name.lastIndexOf('.');
		for (Type type : Type.values()) {
			if (dot > 0 && type.prefix.equals(name.substring(0, dot))) {
				String code = name.substring(dot + 1);
				// Names here carry the numeric code, so key.keyboard.w throws, while the game's
				// own key names spell keys out, such as key.keyboard.w.
				return type.getOrCreate(code.equals("unknown") ? -1 : Integer.parseInt(code));
			}
		}
		throw new IllegalArgumentException("Unknown key name: " + name);
	}

	public enum Type {
		KEYSYM("key.keyboard"),
		MOUSE("key.mouse");

		private final String prefix;
		private final Map<Integer, Key> keys = new HashMap<>();

		Type(String prefix) {
			this.prefix = prefix;
		}

		public Key getOrCreate(int code) {
			return this.keys.computeIfAbsent(code, c -> new Key(this, c));
		}
	}

	public static final class Key {
		private final Type type;
		private final int value;

		private Key(Type type, int value) {
			this.type = type;
			this.value = value;
		}

		public String getName() {
			return this.type.prefix + "." + (this.value == -1 ? "unknown" : this.value);
		}

		public Type getType() {
			return this.type;
		}

		public int getValue() {
			return this.value;
		}
	}
}
