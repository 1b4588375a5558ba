/*
 * Adjusts the render distance automatically from measured FPS. An end-of-tick handler stores one
 * FPS reading every 20 ticks in a five-slot ring. Every checkIntervalTicks it averages those
 * readings and applies one of three outcomes: clamp the distance into the configured bounds, lower
 * it by decreaseStep when below minFps, or raise it by increaseStep when above maxFps. applyChange
 * writes the new value to the options, pushes it into Sodium's renderer through reflection and
 * accessor mixins, saves the options and starts a cooldown. Static state lets reloadConfig and
 * isSilentChange reach the live instance from other classes.
 */
package dev.melvoza.dynamicrender;

import dev.melvoza.dynamicrender.mixin.RenderSectionManagerAccessor;
import dev.melvoza.dynamicrender.mixin.SodiumWorldRendererAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicRenderClient implements ClientModInitializer {

	public static final String MOD_ID = "dynamic-render-distance";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Set only while applyChange writes the options value, so readers of isSilentChange can tell
	 * that write from a user's own change.
	 */
	private static boolean silentChange = false;
	/**
	 * Zero means "not yet known". onClientTick adopts the slider value when it sees zero, and
	 * resets it to zero while disabled or while field_1687 is null.
	 */
	private static int currentRenderDistance = 0;

	private DynamicRenderConfig config;
	private int tickCounter = 0;
	/**
	 * Counts down by one per tick and is set to cooldownTicks after each change. While it is
	 * positive, adjustments are blocked and slider changes are not adopted.
	 */
	private int cooldownRemaining = 0;

	private static final int SAMPLE_COUNT = 5;
	private final int[] fpsSamples = new int[SAMPLE_COUNT];
	private int sampleIndex = 0;
	/**
	 * Capped at SAMPLE_COUNT. At least 2 samples are required before any adjustment, and both
	 * reset paths set it back to zero.
	 */
	private int samplesCollected = 0;

	private static Method sodiumInstanceMethod;
	private static Field rsmField;
	/**
	 * Set after the first attempt even if that attempt fails, so a missing Sodium is looked up
	 * only once. The method and field then stay null, and every sync step is skipped.
	 */
	private static boolean reflectionResolved = false;

	private static DynamicRenderClient instance;

	public static boolean isSilentChange() {
		return silentChange;
	}

	public static boolean isModActive() {
		return instance != null && instance.config != null && instance.config.enabled
				&& class_310.method_1551().field_1687 != null;
	}

	/**
	 * Only swaps the config on the running instance. If the current distance is now outside the
	 * new bounds, it clears the cooldown so the next interval check clamps it, provided 2 samples
	 * exist.
	 */
	public static void reloadConfig(DynamicRenderConfig newConfig) {
		if (instance != null) {
			instance.config = newConfig;
			if (currentRenderDistance > newConfig.maxRenderDistance) {
				LOGGER.info("[DRD] Current RD {} exceeds new max {}, will adjust on next check",
						currentRenderDistance, newConfig.maxRenderDistance);
				instance.cooldownRemaining = 0;
			} else if (currentRenderDistance < newConfig.minRenderDistance) {
				LOGGER.info("[DRD] Current RD {} below new min {}, will adjust on next check",
						currentRenderDistance, newConfig.minRenderDistance);
				instance.cooldownRemaining = 0;
			}
			LOGGER.info("[DRD] Config reloaded from GUI: minFps={}, maxFps={}, minRD={}, maxRD={}",
					newConfig.minFps, newConfig.maxFps, newConfig.minRenderDistance, newConfig.maxRenderDistance);
		}
	}

	@Override
	public void onInitializeClient() {
		instance = this;
		config = DynamicRenderConfig.load();
		LOGGER.info("[DRD] Loaded config: minFps={}, maxFps={}, minRD={}, maxRD={}, checkInterval={}t ({}s), "
						+ "cooldown={}t ({}s), decrease={}, increase={}, enabled={}, showMessages={}",
				config.minFps, config.maxFps, config.minRenderDistance, config.maxRenderDistance,
				config.checkIntervalTicks, config.checkIntervalTicks / 20.0,
				config.cooldownTicks, config.cooldownTicks / 20.0,
				config.decreaseStep, config.increaseStep, config.enabled, config.showMessages);

		// Initialize FPS buffer with a safe value
		Arrays.fill(fpsSamples, 60);

		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
	}

	private void onClientTick(class_310 client) {
		if (!config.enabled || client.field_1687 == null || client.field_1724 == null) {
			// When only field_1724 is null the sample buffer is kept. A null field_1687 or a
			// disabled config discards it.
			if (client.field_1687 == null || !config.enabled) {
				samplesCollected = 0;
				sampleIndex = 0;
				currentRenderDistance = 0;
			}
			return;
		}

		int sliderRD = client.field_1690.method_42503().method_41753();

		if (currentRenderDistance == 0) {
			currentRenderDistance = sliderRD;
		}

		// External RD change detection
		if (currentRenderDistance != sliderRD && !silentChange && cooldownRemaining <= 0) {
			LOGGER.info("[DRD] External RD change detected: {} -> {}", currentRenderDistance, sliderRD);
			currentRenderDistance = sliderRD;
			syncRenderSectionManager(getSodiumRenderer(), sliderRD);
		}

		tickCounter++;
		if (cooldownRemaining > 0) cooldownRemaining--;

		// Collect FPS sample every second
		if (tickCounter % 20 == 0) {
			fpsSamples[sampleIndex] = client.method_47599();
			sampleIndex = (sampleIndex + 1) % SAMPLE_COUNT;
			if (samplesCollected < SAMPLE_COUNT) {
				samplesCollected++;
			}
		}

		// Check interval
		if (tickCounter < config.checkIntervalTicks) return;
		tickCounter = 0;

		// Skip if on cooldown or not enough data
		if (cooldownRemaining > 0 || samplesCollected < 2) return;

		int avgFps = getAverageFps();
		// Out-of-range distances are corrected before FPS is considered. For example, with min 6,
		// max 32 and current 40, the distance goes to 32 whatever the FPS.
		int boundedRD = Math.max(config.minRenderDistance, Math.min(config.maxRenderDistance, currentRenderDistance));

		if (boundedRD != currentRenderDistance) {
			applyChange(client, currentRenderDistance, boundedRD, avgFps);

		} else if (avgFps < config.minFps && currentRenderDistance > config.minRenderDistance) {
			// The step is clamped at the minimum. Current 10 with step 2 and min 6 gives 8, while
			// current 7 gives 6.
			int newRD = Math.max(config.minRenderDistance, currentRenderDistance - config.decreaseStep);
			applyChange(client, currentRenderDistance, newRD, avgFps);

		} else if (avgFps > config.maxFps && currentRenderDistance < config.maxRenderDistance) {
			int newRD = Math.min(config.maxRenderDistance, currentRenderDistance + config.increaseStep);
			applyChange(client, currentRenderDistance, newRD, avgFps);
		}
	}

	private void applyChange(class_310 client, int oldRD, int newRD, int avgFps) {
		// A step that the clamp reduces to no change skips the save, the cooldown and the message.
		if (newRD == oldRD) return;

		boolean up = newRD > oldRD;

		// 1. Update options silently
		silentChange = true;
		// The finally block clears the flag even if the options write throws.
		try {
			client.field_1690.method_42503().method_41748(newRD);
		} finally {
			silentChange = false;
		}
		// Updated right away so the next tick's external-change check sees the slider and the
		// tracked value agree.
		currentRenderDistance = newRD;

		// 2. Sync Sodium internals
		Object renderer = getSodiumRenderer();
		if (renderer != null) {
			((SodiumWorldRendererAccessor) renderer).setRenderDistance(newRD);
			syncRenderSectionManager(renderer, newRD);
		}

		// 3. Persist options
		client.field_1690.method_1643();

		// 4. Set cooldown
		cooldownRemaining = config.cooldownTicks;

		LOGGER.info("[DRD] RD {} -> {} (avg {}fps)", oldRD, newRD, avgFps);

		// The message has the form "+ RD 8 > 9 | 80 fps", with one color for increases and another
		// for decreases.
		if (config.showMessages && client.field_1724 != null) {
			class_124 color = up ? class_124.field_1060 : class_124.field_1054;
			String arrow = up ? "+" : "-";
			client.field_1724.method_7353(
					class_2561.method_43470("")
							.method_10852(class_2561.method_43470("[DRD] ").method_27692(class_124.field_1080))
							.method_10852(class_2561.method_43470(arrow + " RD " + oldRD + " > " + newRD).method_27692(color))
							.method_10852(class_2561.method_43470(" | " + avgFps + " fps").method_27692(class_124.field_1080)),
					true
			);
		}
	}

	/**
	 * Reads the renderer's renderSectionManager field, sets its distance and marks its graph dirty
	 * through the accessor mixin. Failures are logged, not rethrown.
	 */
	private void syncRenderSectionManager(Object renderer, int distance) {
		if (renderer == null) return;
		try {
			resolveReflection();
			if (rsmField == null) return;

			Object rsm = rsmField.get(renderer);
			if (rsm != null) {
				((RenderSectionManagerAccessor) rsm).setRenderDistance(distance);
				((RenderSectionManagerAccessor) rsm).invokeMarkGraphDirty();
			}
		} catch (Exception e) {
			LOGGER.warn("[DRD] Error syncing RSM: {}", e.getMessage());
		}
	}

	/**
	 * Calls Sodium's static instanceNullable. It returns null on any failure or when reflection
	 * could not resolve.
	 */
	private Object getSodiumRenderer() {
		try {
			resolveReflection();
			if (sodiumInstanceMethod == null) return null;
			return sodiumInstanceMethod.invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getClampedViewDistance() {
		return class_310.method_1551().field_1690.method_38521();
	}

	private static void resolveReflection() {
		if (reflectionResolved) return;
		try {
			Class<?> swrClass;
			try {
				// The same class is tried under two package names; the second is used only when
				// the first is not found.
				swrClass = Class.forName("me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer");
			} catch (ClassNotFoundException e) {
				swrClass = Class.forName("net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer");
			}
			sodiumInstanceMethod = swrClass.getMethod("instanceNullable");
			rsmField = swrClass.getDeclaredField("renderSectionManager");
			rsmField.setAccessible(true);
		} catch (Exception e) {
			LOGGER.warn("[DRD] Failed to resolve Sodium reflection: {}", e.getMessage());
		}
		reflectionResolved = true;
	}

	/**
	 * Returns average FPS over the last few collected samples.
	 * Falls back to a safe default (60) if no samples collected yet.
	 */
	private int getAverageFps() {
		// Writes start at slot 0, so before the ring fills, slots 0..count-1 are exactly the
		// stored readings. Once it is full, all five are averaged.
		int count = Math.min(samplesCollected, SAMPLE_COUNT);
		if (count == 0) return 60;

		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += fpsSamples[i];
		}
		// Integer division truncates. Readings of 58, 61 and 60 give 179/3 = 59.
		return sum / count;
	}
}
