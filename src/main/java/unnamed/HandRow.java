/*
 * Holds one row's data for HandTableModel: a fixed class id and notation, plus a weight and a
 * percentile filled in afterwards.
 */
package unnamed;

/**
 * One hand class of a range in the range viewer.
 */
public final class HandRow {
	final int id;
	final String label;
	/** The summed weight of the range's hands in the class. */
	float weight;
	/** The class's place in the ranking, in percent: near 0 for the strongest. */
	double percentile;

	public HandRow(int id, String label) {
		this.id = id;
		this.label = label;
	}
}
