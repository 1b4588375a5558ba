package dev.melvoza.dynamicrender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration for Dynamic Render Distance mod.
 * Stored in config/dynamic-render-distance.json with '#' line comments.
 */
public class DynamicRenderConfig {

	private static final Logger LOGGER = LoggerFactory.getLogger(DynamicRenderClient.MOD_ID);
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
			.resolve(DynamicRenderClient.MOD_ID + ".json");

	// === CONFIGURABLE FIELDS ===

	/** FPS threshold below which render distance will be reduced */
	public int minFps = 45;

	/** FPS threshold above which render distance will be increased */
	public int maxFps = 75;

	/** Minimum render distance (will never go below this, vanilla minimum is 2) */
	public int minRenderDistance = 6;

	/** Maximum render distance (will never go above this, vanilla max is 32, Bobby can go higher) */
	public int maxRenderDistance = 32;

	/** How often to check FPS and adjust, in ticks (20 ticks = 1 second) */
	public int checkIntervalTicks = 100;

	/** Cooldown in ticks after a change before another change can happen */
	public int cooldownTicks = 200;

	/** How many chunks to remove when FPS is too low */
	public int decreaseStep = 2;

	/** How many chunks to add when FPS is high enough */
	public int increaseStep = 1;

	/** Enable or disable the mod */
	public boolean enabled = true;

	/** Show render distance changes in the action bar */
	public boolean showMessages = true;

	/**
	 * Validates all config values. Logs corrections and returns true if any values were fixed.
	 * Called by both load() (from file) and the GUI (after Done button).
	 */
	public boolean validate() {
		// Each check depends on the ones before it: floors and caps first, then the ordering rule,
		// then the cap again, because the ordering fix can push past it.
		boolean corrected = false;

		if (minFps < 15) { LOGGER.warn("[Config] minFps ({}) < 15, corrected to 15", minFps); minFps = 15; corrected = true; }
		if (maxFps > 240) { LOGGER.warn("[Config] maxFps ({}) > 240, corrected to 240", maxFps); maxFps = 240; corrected = true; }
		if (maxFps <= minFps) {
			LOGGER.warn("[Config] maxFps ({}) <= minFps ({}), corrected to {}", maxFps, minFps, minFps + 10);
			maxFps = minFps + 10; corrected = true;
		}
		// Example: minFps 300 makes maxFps 310 above. This clamps it to 240 and pulls minFps down
		// to 230.
		if (maxFps > 240) {
			maxFps = 240;
			if (minFps >= maxFps) {
				minFps = maxFps - 10;
				LOGGER.warn("[Config] FPS range conflict, adjusted to minFps={}, maxFps={}", minFps, maxFps);
			}
			corrected = true;
		}

		if (minRenderDistance < 2) { LOGGER.warn("[Config] minRenderDistance ({}) < 2, corrected to 2", minRenderDistance); minRenderDistance = 2; corrected = true; }
		if (maxRenderDistance > 256) { LOGGER.warn("[Config] maxRenderDistance ({}) > 256, corrected to 256", maxRenderDistance); maxRenderDistance = 256; corrected = true; }
		if (maxRenderDistance <= minRenderDistance) {
			LOGGER.warn("[Config] maxRenderDistance ({}) <= minRenderDistance ({}), corrected to {}", maxRenderDistance, minRenderDistance, minRenderDistance + 2);
			maxRenderDistance = minRenderDistance + 2; corrected = true;
		}
		// Example: minRenderDistance 300 gives maxRenderDistance 302, clamped to 256, with min
		// moved to 254, so the range stays 2.
		if (maxRenderDistance > 256) {
			maxRenderDistance = 256;
			if (minRenderDistance >= maxRenderDistance) {
				minRenderDistance = maxRenderDistance - 2;
				LOGGER.warn("[Config] RD range conflict, adjusted to minRD={}, maxRD={}", minRenderDistance, maxRenderDistance);
			}
			corrected = true;
		}

		if (decreaseStep < 1) { LOGGER.warn("[Config] decreaseStep ({}) < 1, corrected to 1", decreaseStep); decreaseStep = 1; corrected = true; }
		if (decreaseStep > 16) { LOGGER.warn("[Config] decreaseStep ({}) > 16, corrected to 16", decreaseStep); decreaseStep = 16; corrected = true; }
		if (increaseStep < 1) { LOGGER.warn("[Config] increaseStep ({}) < 1, corrected to 1", increaseStep); increaseStep = 1; corrected = true; }
		if (increaseStep > 16) { LOGGER.warn("[Config] increaseStep ({}) > 16, corrected to 16", increaseStep); increaseStep = 16; corrected = true; }

		// Step vs render distance range: can't step more than the available range
		int rdRange = maxRenderDistance - minRenderDistance;
		if (decreaseStep > rdRange) {
			LOGGER.warn("[Config] decreaseStep ({}) > RD range ({}), corrected to {}", decreaseStep, rdRange, rdRange);
			decreaseStep = rdRange; corrected = true;
		}
		if (increaseStep > rdRange) {
			LOGGER.warn("[Config] increaseStep ({}) > RD range ({}), corrected to {}", increaseStep, rdRange, rdRange);
			increaseStep = rdRange; corrected = true;
		}

		// There is no upper cap here, and none on cooldownTicks; only the screen sliders stop at
		// 1200 and 2400.
		if (checkIntervalTicks < 20) { LOGGER.warn("[Config] checkIntervalTicks ({}) < 20, corrected to 20", checkIntervalTicks); checkIntervalTicks = 20; corrected = true; }

		// Minimum cooldown of 40 ticks (2s)
		if (cooldownTicks < 40) { LOGGER.warn("[Config] cooldownTicks ({}) < 40 (2s minimum for stable rendering), corrected to 40", cooldownTicks); cooldownTicks = 40; corrected = true; }

		return corrected;
	}

	/**
	 * Always returns a usable config: unreadable, empty or malformed files fall back to defaults.
	 * JSON fields that are missing keep their field initializers.
	 */
	public static DynamicRenderConfig load() {
		DynamicRenderConfig config;
		if (Files.exists(CONFIG_PATH)) {
			try {
				// Only whole lines starting with '#' are removed. Anything after a value on the
				// same line is passed on to Gson.
				String raw = Files.readString(CONFIG_PATH);
				// Strip comments (lines starting with # after trimming whitespace)
				String json = raw.lines()
						.filter(line -> !line.stripLeading().startsWith("#"))
						.collect(Collectors.joining("\n"));
				config = GSON.fromJson(json, DynamicRenderConfig.class);
				if (config == null) {
					LOGGER.warn("[Config] Empty or invalid file, using defaults");
					config = new DynamicRenderConfig();
				}
			} catch (IOException e) {
				LOGGER.error("[Config] Cannot read {}: {}", CONFIG_PATH, e.getMessage());
				config = new DynamicRenderConfig();
			} catch (Exception e) {
				LOGGER.error("[Config] Malformed JSON in {}: {}", CONFIG_PATH, e.getMessage());
				config = new DynamicRenderConfig();
			}
		} else {
			config = new DynamicRenderConfig();
			LOGGER.info("[Config] First launch, creating config file");
		}

		boolean corrected = config.validate();
		// A malformed file that fell back to defaults is not rewritten unless validation changed
		// something, so the bad file stays on disk.
		if (corrected || !Files.exists(CONFIG_PATH)) {
			config.save();
		}
		return config;
	}

	/**
	 * Written by hand because the format carries '#' comment lines that load strips. Field names
	 * must match the Java fields, and the last entry takes no comma. Write failures are logged,
	 * not thrown.
	 */
	public void save() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			StringBuilder sb = new StringBuilder();
			sb.append("{\n");
			sb.append("  # FPS threshold below which render distance will be reduced\n");
			sb.append("  \"minFps\": ").append(minFps).append(",\n");
			sb.append("\n");
			sb.append("  # FPS threshold above which render distance will be increased\n");
			sb.append("  \"maxFps\": ").append(maxFps).append(",\n");
			sb.append("\n");
			sb.append("  # Minimum render distance (will never go below this, vanilla minimum is 2)\n");
			sb.append("  \"minRenderDistance\": ").append(minRenderDistance).append(",\n");
			sb.append("\n");
			sb.append("  # Maximum render distance (will never go above this, vanilla max is 32, Bobby can go higher)\n");
			sb.append("  \"maxRenderDistance\": ").append(maxRenderDistance).append(",\n");
			sb.append("\n");
			sb.append("  # How often to check FPS and adjust, in ticks (20 ticks = 1 second)\n");
			sb.append("  \"checkIntervalTicks\": ").append(checkIntervalTicks).append(",\n");
			sb.append("\n");
			sb.append("  # Cooldown in ticks after a change before another change can happen\n");
			sb.append("  \"cooldownTicks\": ").append(cooldownTicks).append(",\n");
			sb.append("\n");
			sb.append("  # How many chunks to remove when FPS is too low\n");
			sb.append("  \"decreaseStep\": ").append(decreaseStep).append(",\n");
			sb.append("\n");
			sb.append("  # How many chunks to add when FPS is high enough\n");
			sb.append("  \"increaseStep\": ").append(increaseStep).append(",\n");
			sb.append("\n");
			sb.append("  # Enable or disable the mod\n");
			sb.append("  \"enabled\": ").append(enabled).append(",\n");
			sb.append("\n");
			sb.append("  # Show render distance changes in the action bar\n");
			sb.append("  \"showMessages\": ").append(showMessages).append("\n");
			sb.append("}\n");
			Files.writeString(CONFIG_PATH, sb.toString());
		} catch (IOException e) {
			LOGGER.error("[Config] Cannot write {}: {}", CONFIG_PATH, e.getMessage());
		}
	}
}
