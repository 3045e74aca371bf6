/*
 * Carries a range's text and its hands together as one result, the value LoadWorker returns from
 * the background.
 */
package unnamed;

import java.util.List;

/**
 * A range text with the hands it was parsed into; both are null for no range.
 */
public final class ParsedRange {
	public final String text;
	public final List<WeightedHand> hands;

	public ParsedRange() {
		this(null, null);
	}

	public ParsedRange(String text, List<WeightedHand> hands) {
		this.text = text;
		this.hands = hands;
	}
}
