// Stand-in for Sodium 0.6's world renderer (not the real Sodium): exists, with its section manager, while a world is loaded.
package net.caffeinemc.mods.sodium.client.render;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;

public class SodiumWorldRenderer {
	private static SodiumWorldRenderer instance;

	private int renderDistance;
	private final RenderSectionManager renderSectionManager;

	private SodiumWorldRenderer(int renderDistance) {
		this.renderDistance = renderDistance;
		this.renderSectionManager = new RenderSectionManager(renderDistance);
	}

	public static SodiumWorldRenderer instanceNullable() {
		return instance;
	}

	/** Called by the stand-in client when a world is joined (loaded) or left. */
	public static void setWorld(boolean loaded, int renderDistance) {
		instance = loaded ? new SodiumWorldRenderer(renderDistance) : null;
	}
}
