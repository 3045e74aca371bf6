/*
 * A Parser that accepts percentage text only and gives null for anything else.
 */
package unnamed;

/**
 * Reads a percentage range text into its bounds.
 */
public final class BasicParser extends Parser {
	@Override
	public IntList parse(String str) {
		return HandEvaluator.parseNumbers(str);
	}
}
