/*
 * Provides an in-game editor for the config in two columns. Each screen setup loads the config
 * from file and builds toggles and IntSliders whose setter lambdas write straight into that
 * object. Done validates, saves and hands the object to DynamicRenderClient.reloadConfig. If
 * validation changed values, the screen stays open and shows a status line for 60 ticks; otherwise
 * it returns to parent. method_25419 goes back to parent without saving.
 */
package dev.melvoza.dynamicrender;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class DynamicRenderConfigScreen extends class_437 {
	private final class_437 parent;
	private DynamicRenderConfig config;
	private String statusMessage = null;
	private int statusTicks = 0;

	public DynamicRenderConfigScreen(class_437 parent) {
		super(class_2561.method_43470("Dynamic Render Distance"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// Reloaded on every setup, so edits not yet saved with Done are discarded. load() also
		// validates and may rewrite the file.
		config = DynamicRenderConfig.load();

		int colW = 155;
		int gap = 5;
		// With a width of 400, leftX = 200-155-2 = 43 and rightX = 200+2+1 = 203. The left column
		// ends at 198, leaving a 5-pixel gap.
		int leftX = this.field_22789 / 2 - colW - gap / 2;
		int rightX = this.field_22789 / 2 + gap / 2 + 1;
		int startY = 32;
		int step = 24;

		// --- LEFT COLUMN: toggles + FPS thresholds + decrease ---
		int y = startY;

		method_37063(createToggle(leftX, y, colW, "Enabled", config.enabled, "Enable/Disable dynamic render distance", val -> config.enabled = val));
		y += step;
		method_37063(createToggle(leftX, y, colW, "Show Messages", config.showMessages, "Show RD changes in the action bar", val -> config.showMessages = val));
		y += step;
		// These ranges only bound each slider. The rule that maxFps must exceed minFps is enforced
		// by validate when Done is pressed.
		method_37063(new IntSlider(leftX, y, colW, "Min FPS", config.minFps, 15, 240,
				"Below this FPS -> reduce render distance", null, val -> config.minFps = val));
		y += step;
		method_37063(new IntSlider(leftX, y, colW, "Max FPS", config.maxFps, 15, 240,
				"Above this FPS -> increase render distance", null, val -> config.maxFps = val));
		y += step;
		method_37063(new IntSlider(leftX, y, colW, "Decrease Step", config.decreaseStep, 1, 16,
				"Chunks removed per adjustment", null, val -> config.decreaseStep = val));

		// --- RIGHT COLUMN: RD bounds + intervals + increase ---
		y = startY;
		// This bound is narrower than the one Max RD allows. validate still corrects min/max pairs
		// and step sizes against each other.
		method_37063(new IntSlider(rightX, y, colW, "Min RD", config.minRenderDistance, 2, 64,
				"Minimum render distance", v -> v + " chunks", val -> config.minRenderDistance = val));
		y += step;
		method_37063(new IntSlider(rightX, y, colW, "Max RD", config.maxRenderDistance, 2, 256,
				"Maximum render distance (Bobby: up to 256)", v -> v + " chunks", val -> config.maxRenderDistance = val));
		y += step;
		method_37063(new IntSlider(rightX, y, colW, "Increase Step", config.increaseStep, 1, 16,
				"Chunks added per adjustment", null, val -> config.increaseStep = val));
		y += step;
		// Shows ticks as seconds; 100 displays as "5.0s".
		method_37063(new IntSlider(rightX, y, colW, "Check Interval", config.checkIntervalTicks, 20, 1200,
				"Ticks between FPS checks (20 = 1s)", v -> String.format("%.1fs", v / 20.0), val -> config.checkIntervalTicks = val));
		y += step;
		method_37063(new IntSlider(rightX, y, colW, "Cooldown", config.cooldownTicks, 40, 2400,
				"Wait ticks after each change (min 2s for stable rendering)", v -> String.format("%.1fs", v / 20.0), val -> config.cooldownTicks = val));

		y += step;
		method_37063(class_4185.method_46430(class_2561.method_43470("Done"), btn -> {
					// Validation comes before saving and reloading, so the running client never
					// receives uncorrected values.
					boolean corrected = config.validate();
					config.save();
					DynamicRenderClient.reloadConfig(config);
					if (corrected) {
						statusMessage = "\u00a7eValues corrected (see log for details)";
						statusTicks = 60;
						// The corrected config has already been saved, so values loaded from the
						// file match the corrections.
						this.method_41843();
					} else {
						this.field_22787.method_1507(parent);
					}
				})
				.method_46434(this.field_22789 / 2 - 100, this.field_22790 - 28, 200, 20)
				.method_46431());
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(parent);
	}

	@Override
	public void method_25393() {
		super.method_25393();
		// Counts the status line down once per tick, which makes 60 ticks of display.
		if (statusTicks > 0) statusTicks--;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFF);
		if (statusMessage != null && statusTicks > 0) {
			context.method_27534(this.field_22793, class_2561.method_43470(statusMessage),
					this.field_22789 / 2, this.field_22790 - 42, 0xFFFFFF);
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	private class_4185 createToggle(int x, int y, int w, String label, boolean initial,
									   String tooltip, Consumer<Boolean> setter) {
		// A one-element array gives the click lambda a mutable flag, so the label and the setter
		// always agree on the current state.
		final boolean[] state = {initial};
		return class_4185.method_46430(
						class_2561.method_43470(label + ": " + (state[0] ? "\u00a7aON" : "\u00a7cOFF")),
						b -> {
							state[0] = !state[0];
							setter.accept(state[0]);
							b.method_25355(class_2561.method_43470(label + ": " + (state[0] ? "\u00a7aON" : "\u00a7cOFF")));
						})
				.method_46434(x, y, w, 20)
				.method_46436(class_7919.method_47407(class_2561.method_43470(tooltip)))
				.method_46431();
	}

	/**
	 * Maps the widget's 0..1 position in field_22753 onto an integer range. The label is refreshed
	 * through method_25346, and the value is pushed to the setter through method_25344.
	 */
	private static class IntSlider extends class_357 {
		private final String label;
		private final int min, max;
		private final Function<Integer, String> formatter;
		private final Consumer<Integer> setter;

		public IntSlider(int x, int y, int w, String label, int current, int min, int max,
						 String tooltip, Function<Integer, String> formatter, Consumer<Integer> setter) {
			// The empty message is only a starting value; method_25346 below replaces it once the
			// label and formatter fields are assigned.
			super(x, y, w, 20, class_2561.method_43473(), toSlider(current, min, max));
			this.label = label;
			this.min = min;
			this.max = max;
			this.formatter = formatter;
			this.setter = setter;
			this.method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
			this.method_25346();
		}

		/**
		 * A value of 45 in the range 15..240 maps to 30/225 ≈ 0.133. Out-of-range values pin to 0
		 * or 1, and an empty range maps to 0.
		 */
		private static double toSlider(int val, int min, int max) {
			if (max <= min) return 0;
			return Math.max(0, Math.min(1, (double)(val - min) / (max - min)));
		}

		private int getIntValue() {
			// Rounding restores the exact integer: 0.133 × 225 ≈ 30, plus 15 gives 45.
			return min + (int) Math.round(this.field_22753 * (max - min));
		}

		@Override
		protected void method_25346() {
			int v = getIntValue();
			String display = formatter != null ? formatter.apply(v) : String.valueOf(v);
			this.method_25355(class_2561.method_43470(label + ": " + display));
		}

		@Override
		protected void method_25344() {
			// Pushes the value only into the config object. Nothing is saved until Done.
			setter.accept(getIntValue());
		}
	}
}
