// Stand-in for Fabric Loader (not the real one): the config directory, and the entrypoints named in fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** config/ under the game's working directory */
	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	/** The mod's fabric.mod.json, from the classpath */
	public JsonObject getModJson() {
		try (InputStreamReader reader = new InputStreamReader(
				ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read fabric.mod.json", e);
		}
	}

	/** Creates the entrypoints listed under key in fabric.mod.json, as the loader does. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonElement name : getModJson().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
			try {
				// A new instance on every call, whereas Fabric Loader creates each entrypoint once
				// and returns that same one again.
				entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create entrypoint " + name, e);
			}
		}
		return entrypoints;
	}
}
