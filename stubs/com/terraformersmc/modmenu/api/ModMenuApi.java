// Stand-in for Mod Menu's API (not the real Mod Menu): what a mod offers through its modmenu entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	ConfigScreenFactory<?> getModConfigScreenFactory();
}
