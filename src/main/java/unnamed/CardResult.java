/*
 * Immutable pairing of one card with its equity array, which is stored as passed.
 */
package unnamed;

/**
 * Equities of the deals whose next board card was card, laid out like EquityResult.
 */
public final class CardResult {
	public final int card;
	public final double[] values;

	public CardResult(int rangeCount, int card, double[] values) {
		this.card = card;
		this.values = values;
	}
}
