// Stand-in for Minecraft's game options, class_315 (not the real game): the view distance, written to options.txt.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_315 {
	private final class_7172<Integer> viewDistance = new class_7172<>(12, value -> value >= 2 && value <= 32,
			value -> class_310.method_1551().chunkReloads++);

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	/** The view distance within the option's range */
	public int method_38521() {
		return Math.max(2, Math.min(32, viewDistance.method_41753()));
	}

	public void method_1643() {
		try {
			// Only this line is written, while the game writes every option.
			Files.writeString(Path.of("options.txt"), "renderDistance:" + viewDistance.method_41753() + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
