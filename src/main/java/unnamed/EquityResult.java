/*
 * Immutable wrapper of a deal run's equity array, which is stored as passed.
 */
package unnamed;

/**
 * Overall equities of a deal run: per range the equity, then the win parts, then the tie parts.
 */
public final class EquityResult {
	public final double[] values;

	public EquityResult(int rangeCount, double[] values) {
		this.values = values;
	}
}
