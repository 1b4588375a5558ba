// Stand-in for the game's start (not Minecraft): loads the mod's client entrypoints, joins a world, then plays one
// second of 20 client ticks at each FPS given on the command line.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public class Main {

	public static void main(String[] args) {
		class_310 client = class_310.method_1551();
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
				.forEach(ClientModInitializer::onInitializeClient);
		client.setWorld(true);
		for (String fps : String.join(" ", args).trim().split("\\s+")) {
			client.fps = Integer.parseInt(fps);
			for (int tick = 0; tick < 20; tick++) {
				client.tick();
			}
			System.out.println("[Game] " + fps + " fps, render distance " + client.field_1690.method_42503().method_41753());
		}
	}
}
