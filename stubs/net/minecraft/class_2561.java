// Stand-in for Minecraft's text, class_2561 (not the real game): literal text with what is appended; colours are not drawn.
package net.minecraft;

public class class_2561 {
	private final StringBuilder string;

	private class_2561(String literal) {
		this.string = new StringBuilder(literal);
	}

	public static class_2561 method_43470(String literal) {
		return new class_2561(literal);
	}

	public static class_2561 method_43473() {
		return new class_2561("");
	}

	public class_2561 method_10852(class_2561 sibling) {
		string.append(sibling.getString());
		return this;
	}

	public class_2561 method_27692(class_124 formatting) {
		// The formatting is ignored here, while the game sets it on the text's style.
		return this;
	}

	public String getString() {
		return string.toString();
	}
}
