// Stand-in for Sodium 0.6's render section manager (not the real Sodium): its render distance and section graph.
package net.caffeinemc.mods.sodium.client.render.chunk;

public class RenderSectionManager {
	private final int renderDistance;
	private boolean needsGraphUpdate;

	public RenderSectionManager(int renderDistance) {
		this.renderDistance = renderDistance;
	}

	/** Marks the section graph for rebuild on the next frame. */
	private void markGraphDirty() {
		needsGraphUpdate = true;
	}
}
