/*
 * Holds one binding as two stored key names, target and activator, and resolves each name to an
 * input key when asked.
 */
package ru.garbemex.holdmybutton;

import com.mojang.blaze3d.platform.InputConstants;

public final class HoldBinding {
	public String target = InputConstants.UNKNOWN.getName();
	public String activator = InputConstants.UNKNOWN.getName();

	public InputConstants.Key targetKey() {
		return keyOrUnknown(target);
	}

	public InputConstants.Key activatorKey() {
		return keyOrUnknown(activator);
	}

	private static InputConstants.Key keyOrUnknown(String name) {
		// A null name, or one that getKey rejects, resolves to the unknown key instead of
		// throwing.
		try {
			return name == null ? InputConstants.UNKNOWN : InputConstants.getKey(name);
		} catch (IllegalArgumentException e) {
			return InputConstants.UNKNOWN;
		}
	}
}
