// Stand-in for Minecraft's option, class_7172 (not the real game): takes only accepted values, and calls back on a change.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_7172<T> {
	private T field_37868;
	private final Predicate<T> validator;
	private final Consumer<T> changeCallback;

	public class_7172(T value, Predicate<T> validator, Consumer<T> changeCallback) {
		this.field_37868 = value;
		this.validator = validator;
		this.changeCallback = changeCallback;
	}

	public T method_41753() {
		return field_37868;
	}

	public void method_41748(T value) {
		if (!validator.test(value) || value.equals(field_37868)) {
			return;
		}
		field_37868 = value;
		changeCallback.accept(value);
	}
}
