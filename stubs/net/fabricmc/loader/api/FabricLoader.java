// Stand-in for Fabric Loader's FabricLoader: the config folder, and the entrypoints every
// fabric.mod.json on the class path lists.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** config/ under the working directory, the game folder. */
	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
					if (entries != null && entries.has(key)) {
						for (JsonElement name : entries.getAsJsonArray(key)) {
							// Each entry must be a plain class name with a no-argument
							// constructor; Fabric Loader also accepts object entries with an
							// adapter and a value, which getAsString rejects here.
							entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
						}
					}
				}
			}
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("Could not load the " + key + " entrypoints", e);
		}
		return entrypoints;
	}
}
