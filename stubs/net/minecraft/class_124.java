// Stand-in for Minecraft's text formatting, class_124 (not the real game): the colours the mod uses.
package net.minecraft;

public enum class_124 {
	/** green */
	field_1060,
	/** yellow */
	field_1054,
	/** gray */
	field_1080
}
