/*
 * Drives the mod through the stub client: the client entrypoints are run once on a fresh config,
 * then each test rejoins a world with a chosen render distance and config, sets the frame rate the
 * client reports, and ticks. The client and its view-distance option are shared by all tests, so
 * each test starts with rejoin, which also rebuilds the player and the Sodium renderer. Results
 * are read from the option, the chunk-reload count, options.txt, the action bar and, by
 * reflection, private Sodium fields.
 */
package dev.melvoza.dynamicrender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvoza.dynamicrender.mixin.RenderSectionManagerAccessor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_7172;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod loaded from its client entrypoint, as the start does, then ticked. */
class DynamicRenderClientTest {

	private static final class_310 client = class_310.method_1551();
	private static final class_7172<Integer> viewDistance = client.field_1690.method_42503();

	@BeforeAll
	static void loadMod() throws Exception {
		// Otherwise a file saved by another test at this path would load instead of the defaults.
		Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("dynamic-render-distance.json"));
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
				.forEach(ClientModInitializer::onInitializeClient);
	}

	/** Leaves the world, sets the render distance the normal way and joins again, with the given settings. */
	private static void rejoin(int renderDistance, DynamicRenderConfig config) {
		client.setWorld(false);
		client.tick();
		// Set while out of the world so that setWorld(true) builds the Sodium renderer at this
		// distance.
		viewDistance.method_41748(renderDistance);
		client.setWorld(true);
		DynamicRenderClient.reloadConfig(config);
	}

	private static void tick(int ticks) {
		for (int i = 0; i < ticks; i++) client.tick();
	}

	/** Ticks until the render distance changes: a check has just run. */
	private static void tickUntilChange() {
		int before = viewDistance.method_41753();
		// Capped at 300 ticks, so when no check changes the distance the test fails on its
		// assertions instead of hanging.
		for (int i = 0; i < 300 && viewDistance.method_41753() == before; i++) client.tick();
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	void lowFpsLowersTheRenderDistanceSilentlyAndSyncsSodium() throws Exception {
		rejoin(12, new DynamicRenderConfig());
		int reloads = client.chunkReloads;
		client.fps = 30;
		tickUntilChange();

		assertEquals(10, viewDistance.method_41753());
		// An unchanged count means the new distance bypassed method_41748, whose callback counts
		// each reload.
		assertEquals(reloads, client.chunkReloads);
		Object renderer = SodiumWorldRenderer.instanceNullable();
		Object sections = field(renderer, "renderSectionManager");
		assertEquals(10, field(renderer, "renderDistance"));
		assertEquals(10, ((RenderSectionManagerAccessor) sections).getRenderDistance());
		assertEquals(true, field(sections, "needsGraphUpdate"));
		assertEquals("renderDistance:10", Files.readString(Path.of("options.txt")).trim());
		assertEquals(List.of("[DRD] - RD 12 > 10 | 30 fps"), client.field_1724.actionBar);

		DynamicRenderConfig quiet = new DynamicRenderConfig();
		quiet.minRenderDistance = 9;
		quiet.showMessages = false;
		DynamicRenderClient.reloadConfig(quiet);
		tick(150);
		assertEquals(10, viewDistance.method_41753(), "the cooldown holds the check after 100 ticks");
		tick(300);
		// From 10 a step of 2 would give 8, so 9 shows the new minimum at work; with messages off,
		// the action bar keeps its one entry.
		assertEquals(9, viewDistance.method_41753());
		assertEquals(1, client.field_1724.actionBar.size());
	}

	@Test
	void highFpsRaisesTheRenderDistanceUpToTheMaxPastTheGames32() {
		DynamicRenderConfig config = new DynamicRenderConfig();
		config.maxRenderDistance = 33;
		config.increaseStep = 3;
		rejoin(31, config);
		client.fps = 90;
		tickUntilChange();

		// From 31 a step of 3 gives 34, capped at 33, a value that the stub option's 2-to-32
		// validator would refuse through method_41748.
		assertEquals(33, viewDistance.method_41753());
		assertEquals(32, DynamicRenderClient.getClampedViewDistance());
		assertEquals("[DRD] + RD 31 > 33 | 90 fps", client.field_1724.actionBar.get(0));
	}

	@Test
	void theSliderMovedByThePlayerIsTakenAndSyncedToSodium() throws Exception {
		rejoin(12, new DynamicRenderConfig());
		client.fps = 60;
		client.tick();
		int reloads = client.chunkReloads;
		// The player's change goes through method_41748 and so counts one reload.
		viewDistance.method_41748(8);
		client.tick();

		assertEquals(reloads + 1, client.chunkReloads);
		Object sections = field(SodiumWorldRenderer.instanceNullable(), "renderSectionManager");
		assertEquals(8, ((RenderSectionManagerAccessor) sections).getRenderDistance());
		assertEquals(true, field(sections, "needsGraphUpdate"));
	}

	@Test
	void disabledOrOutsideAWorldNothingChangesAndTheSamplesStartOver() {
		rejoin(12, new DynamicRenderConfig());
		assertTrue(DynamicRenderClient.isModActive());
		client.fps = 30;
		tickUntilChange();
		tick(60);

		DynamicRenderConfig disabled = new DynamicRenderConfig();
		disabled.enabled = false;
		DynamicRenderClient.reloadConfig(disabled);
		tick(300);
		assertEquals(10, viewDistance.method_41753());
		assertFalse(DynamicRenderClient.isModActive());

		// Out of the world, even a fresh enabled config must leave the mod inactive.
		client.setWorld(false);
		DynamicRenderClient.reloadConfig(new DynamicRenderConfig());
		assertFalse(DynamicRenderClient.isModActive());
		client.setWorld(true);
		client.fps = 90;
		tick(40);
		assertEquals(11, viewDistance.method_41753(), "two fresh samples at 90 fps decide the check");
	}

	@Test
	void aRenderDistanceOverANewMaxIsBroughtToItAtTheNextCheck() {
		rejoin(12, new DynamicRenderConfig());
		// 60 fps lies between the default minFps 45 and maxFps 75, so only the new max can bring
		// 12 down to 8.
		client.fps = 60;
		client.tick();
		DynamicRenderConfig config = new DynamicRenderConfig();
		config.maxRenderDistance = 8;
		DynamicRenderClient.reloadConfig(config);
		tickUntilChange();

		assertEquals(8, viewDistance.method_41753());
	}
}
