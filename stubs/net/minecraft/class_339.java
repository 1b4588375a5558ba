// Stand-in for Minecraft's clickable widget, class_339 (not the real game): the base of buttons and sliders.
package net.minecraft;

public abstract class class_339 {
	protected final int x, y, width, height;
	private class_2561 message;
	private class_7919 tooltip;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public class_2561 getMessage() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public void method_47400(class_7919 tooltip) {
		this.tooltip = tooltip;
	}

	public void render(class_332 context, class_327 textRenderer) {
		context.method_27534(textRenderer, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
	}
}
