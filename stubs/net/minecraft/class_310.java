// Stand-in for Minecraft's client, class_310 (not the real game): world, player, options, frame rate, screen and client tick.
package net.minecraft;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();

	public Object field_1687;
	public class_746 field_1724;
	public final class_315 field_1690 = new class_315();
	/** Set by the host: the frame rate the game runs at */
	public int fps = 60;
	/** Chunk reloads scheduled by the view-distance option */
	public int chunkReloads;
	public class_437 screen;

	public static class_310 method_1551() {
		return INSTANCE;
	}

	public int method_47599() {
		return fps;
	}

	public void method_1507(class_437 screen) {
		this.screen = screen;
		if (screen != null) {
			// A fixed 854 by 480 size, whereas the game passes the window's scaled size.
			screen.init(this, 854, 480);
		}
	}

	/** Joins a world, with its player and Sodium's renderer, or leaves it. */
	public void setWorld(boolean joined) {
		field_1687 = joined ? new Object() : null;
		field_1724 = joined ? new class_746() : null;
		SodiumWorldRenderer.setWorld(joined, field_1690.method_42503().method_41753());
	}

	/** One client tick: the screen's, then END_CLIENT_TICK. */
	public void tick() {
		if (screen != null) {
			screen.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
