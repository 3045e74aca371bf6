/*
 * A Parser that accepts either a percentage or a hand list, through HandEvaluator.parsePolynomial.
 */
package unnamed;

/**
 * Reads any range text into the hand indices of its range.
 */
public final class AdvancedParser extends Parser {
	@Override
	public IntList parse(String str) {
		return HandEvaluator.parsePolynomial(str);
	}
}
