/*
 * Exercises the config screen opened the Mod Menu way: the mod is loaded and a world joined once,
 * then before each test the config file is deleted and the screen is built from the modmenu
 * entrypoint over a fresh parent. Widgets are found by label prefix, sliders are moved to a value
 * through their range, and drawn text is read back from the stub draw context. Tests check labels,
 * the saved file, the screen shown and the mod's reaction.
 */
package dev.melvoza.dynamicrender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The config screen opened from the modmenu entrypoint, over a running mod. */
class DynamicRenderConfigScreenTest {

	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("dynamic-render-distance.json");
	private static final class_310 client = class_310.method_1551();
	private class_437 parent;
	private class_437 screen;

	@BeforeAll
	static void loadMod() {
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
				.forEach(ClientModInitializer::onInitializeClient);
		client.setWorld(true);
	}

	@BeforeEach
	void openFromModMenu() throws Exception {
		Files.deleteIfExists(FILE);
		parent = new class_437(class_2561.method_43470("Mods")) {
		};
		client.method_1507(parent);
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		screen = modMenu.getModConfigScreenFactory().create(client.screen);
		client.method_1507(screen);
	}

	private class_339 widget(String label) {
		// Takes the first widget whose label starts with the text and throws if none does, so
		// prefixes must be unique, as Min RD and Max RD are.
		return screen.children.stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
	}

	/**
	 * Turns a value into a slider position: Min RD 10 on 2 to 64 gives 8 / 62, about 0.129; min
	 * and max must match the screen's own range.
	 */
	private void slide(String label, int value, int min, int max) {
		((class_357) widget(label)).moveTo((value - min) / (double) (max - min));
	}

	private List<String> rendered() {
		class_332 context = new class_332();
		screen.method_25394(context, 0, 0, 0);
		return context.texts;
	}

	@Test
	void showsTheSavedSettingsAndItsWidgetsChangeThem() {
		assertTrue(rendered().containsAll(List.of("Dynamic Render Distance", "Enabled: \u00a7aON",
				"Show Messages: \u00a7aON", "Min RD: 6 chunks", "Check Interval: 5.0s")), rendered().toString());
		((class_4185) widget("Enabled")).press();
		slide("Min RD", 10, 2, 64);
		assertEquals("Enabled: \u00a7cOFF", widget("Enabled").getMessage().getString());
		assertEquals("Min RD: 10 chunks", widget("Min RD").getMessage().getString());
	}

	@Test
	void doneSavesValidValuesHandsThemToTheModAndShowsTheParent() throws Exception {
		slide("Min FPS", 100, 15, 240);
		slide("Max FPS", 150, 15, 240);
		((class_4185) widget("Done")).press();

		assertSame(parent, client.screen);
		assertTrue(Files.readString(FILE).contains("\"minFps\": 100,"));
		int before = client.field_1690.method_42503().method_41753();
		client.fps = 90;
		for (int i = 0; i < 300; i++) client.tick();
		assertTrue(client.field_1690.method_42503().method_41753() < before, "90 fps is now under minFps");
	}

	@Test
	void doneWithValuesThatAreCorrectedSavesThemAndStaysWithAStatus() throws Exception {
		slide("Min RD", 20, 2, 64);
		// Max RD 10 under Min RD 20 makes a pair that the screen corrects instead of saving as
		// given.
		slide("Max RD", 10, 2, 256);
		((class_4185) widget("Done")).press();

		assertSame(screen, client.screen);
		assertTrue(Files.readString(FILE).contains("\"maxRenderDistance\": 22,"));
		assertEquals("Max RD: 22 chunks", widget("Max RD").getMessage().getString());
		String status = "\u00a7eValues corrected (see log for details)";
		// The status is expected to stay visible through 59 ticks and be gone after the 60th.
		for (int i = 0; i < 59; i++) client.tick();
		assertTrue(rendered().contains(status));
		client.tick();
		assertFalse(rendered().contains(status));
	}

	@Test
	void escapeShowsTheParentWithoutSaving() throws Exception {
		slide("Min RD", 10, 2, 64);
		screen.method_25419();

		assertSame(parent, client.screen);
		// The file exists because loading with no file writes the defaults, so 6 here shows that
		// the slider's 10 was not saved.
		assertTrue(Files.readString(FILE).contains("\"minRenderDistance\": 6,"));
	}
}
