/*
 * Loads and saves the binding list as pretty-printed JSON in the loader's config directory. load
 * falls back to an empty list when the file is absent or parses to null, and also when reading or
 * parsing fails, logging a warning in that case.
 */
package ru.garbemex.holdmybutton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

final class HoldConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("hold-my-button.json");

	List<HoldBinding> bindings = new ArrayList<>();

	static HoldConfig load(Logger logger) {
		if (!Files.exists(PATH)) {
			return new HoldConfig();
		}
		try (BufferedReader reader = Files.newBufferedReader(PATH)) {
			HoldConfig config = GSON.fromJson(reader, HoldConfig.class);
			if (config == null) {
				return new HoldConfig();
			}
			// JSON without a bindings field leaves the list null, so it is replaced here and
			// callers need no null check.
			if (config.bindings == null) {
				config.bindings = new ArrayList<>();
			}
			return config;
		} catch (IOException | JsonParseException e) {
			logger.warn("Could not load Hold My Button config; using defaults.", e);
			return new HoldConfig();
		}
	}

	/**
	 * Errors are logged and swallowed, so a failed save leaves the in-memory bindings changed but
	 * the file stale.
	 */
	void save(Logger logger) {
		try {
			Files.createDirectories(PATH.getParent());
			try (BufferedWriter writer = Files.newBufferedWriter(PATH)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException e) {
			logger.error("Could not save Hold My Button config.", e);
		}
	}
}
