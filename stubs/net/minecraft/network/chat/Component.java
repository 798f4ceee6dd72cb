// Stand-in for the host's Component: a translation key with arguments, read from the en_us.json of
// the key's namespace under assets/NAMESPACE/lang/ on the class path.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
	private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

	private final String key;
	private final Object[] args;

	private Component(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	/** The key's text with each %s filled in; a key with no text reads as itself. */
	public String getString() {
		String[] parts = this.key.split("\\.");
		JsonObject language = LANGUAGES.computeIfAbsent(parts.length > 1 ? parts[1] : "", Component::readLanguage);
		if (!language.has(this.key)) {
			return this.key;
		}
		Object[] strings = new Object[this.args.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = this.args[i] instanceof Component c ? c.getString() : String.valueOf(this.args[i]);
		}
		return String.format(language.get(this.key).getAsString(), strings);
	}

	private static JsonObject readLanguage(String namespace) {
		try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
			return in == null ? new JsonObject() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
