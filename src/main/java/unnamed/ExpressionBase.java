/*
 * Base type that stores an immutable source text for subclasses to read.
 */
package unnamed;

/**
 * Keeps the text an expression was made from.
 */
public class ExpressionBase {
	protected final String text;

	public ExpressionBase(String text) {
		this.text = text;
	}
}
