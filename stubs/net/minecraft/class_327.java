// Stand-in for Minecraft's text renderer, class_327 (not the real game): no fonts here.
package net.minecraft;

public class class_327 {
}
