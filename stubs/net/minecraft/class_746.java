// Stand-in for Minecraft's client player, class_746 (not the real game): messages shown in chat or the action bar.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 {
	/** The action-bar messages shown */
	public final List<String> actionBar = new ArrayList<>();

	public void method_7353(class_2561 message, boolean overlay) {
		if (overlay) {
			actionBar.add(message.getString());
		}
		System.out.println((overlay ? "[Action bar] " : "[Chat] ") + message.getString());
	}
}
