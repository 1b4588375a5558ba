// Stand-in for the game's start (not Minecraft): loads the mod's client entrypoints, joins a world, then plays one
// second of 20 client ticks at each FPS given on the command line; then opens the mod's config screen as Mod Menu does
// and presses Done.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import com.terraformersmc.modmenu.api.ModMenuApi;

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

		client.method_1507(new class_437(class_2561.method_43470("Mods")) {
		});
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		client.method_1507(modMenu.getModConfigScreenFactory().create(client.screen));
		System.out.println("[Game] Screen " + client.screen.field_22785.getString());
		client.screen.children.forEach(widget -> System.out.println("[Game]   " + widget.getMessage().getString()));
		((class_4185) client.screen.children.get(client.screen.children.size() - 1)).press();
		System.out.println("[Game] Screen after Done: " + client.screen.field_22785.getString());
	}
}
