/*
 * Checks loading of the JSON config from the config directory: first launch writes commented
 * defaults, edits load, a broken file falls back to defaults, and out-of-range values are
 * corrected and written back.
 */
package dev.melvoza.dynamicrender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class DynamicRenderConfigTest {

	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("dynamic-render-distance.json");

	@Test
	void firstLaunchWritesCommentedDefaultsAndAnEditedFileLoads() throws Exception {
		Files.deleteIfExists(FILE);
		DynamicRenderConfig config = DynamicRenderConfig.load();
		assertEquals(45, config.minFps);
		assertEquals(32, config.maxRenderDistance);
		String written = Files.readString(FILE);
		assertTrue(written.contains("  # FPS threshold below which render distance will be reduced\n  \"minFps\": 45,"), written);

		// Edited by text replacement, so keys left alone, such as maxFps, keep their default of
		// 75.
		Files.writeString(FILE, written.replace("\"minFps\": 45", "\"minFps\": 30")
				.replace("\"showMessages\": true", "\"showMessages\": false"));
		config = DynamicRenderConfig.load();
		assertEquals(30, config.minFps);
		assertFalse(config.showMessages);
		assertEquals(75, config.maxFps);
	}

	@Test
	void malformedFileFallsBackToDefaultsAndOutOfRangeValuesAreCorrectedAndRewritten() throws Exception {
		Files.createDirectories(FILE.getParent());
		// Truncated JSON: minFps 20 is not taken and the default 45 is.
		Files.writeString(FILE, "{ \"minFps\": 20, ");
		assertEquals(45, DynamicRenderConfig.load().minFps);

		Files.writeString(FILE, "{\n# edited\n\"minFps\": 5, \"minRenderDistance\": 6, \"maxRenderDistance\": 4,"
				+ " \"decreaseStep\": 20, \"cooldownTicks\": 10 }");
		// Each bad value is raised or lowered: minFps 5 to 15, maxRenderDistance 4 under min 6 to
		// 8, decreaseStep 20 to 2, cooldownTicks 10 to 40; the # comment line does not stop the
		// parse.
		DynamicRenderConfig config = DynamicRenderConfig.load();
		assertEquals(15, config.minFps);
		assertEquals(8, config.maxRenderDistance);
		assertEquals(2, config.decreaseStep);
		assertEquals(40, config.cooldownTicks);
		String rewritten = Files.readString(FILE);
		assertTrue(rewritten.contains("\"maxRenderDistance\": 8,") && rewritten.contains("\"cooldownTicks\": 40,"), rewritten);
	}
}
