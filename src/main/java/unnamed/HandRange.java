/*
 * Holds one range's weighted hands and returns the live ones: filter ORs the board and dead cards
 * into one bit mask and keeps, in their order, the hands whose card mask shares no bit with it.
 */
package unnamed;

import java.util.List;

/**
 * The hands of one range; hands is null while the range is empty.
 */
public final class HandRange {
	public WeightedHand[] hands;

	public void assign(List<WeightedHand> list) {
		hands = list.toArray(new WeightedHand[0]);
	}

	/**
	 * The hands that share no card with cards or dead.
	 */
	public WeightedHand[] filter(int[] cards, int[] dead) {
		if (hands == null)
			return new WeightedHand[0];
		long mask = 0;
		for (int card : cards)
			mask |= 1L << card;
		for (int card : dead)
			mask |= 1L << card;
		int count = 0;
		// Sized for the worst case, then trimmed to count.
		WeightedHand[] live = new WeightedHand[hands.length];
		for (WeightedHand hand : hands) {
			if ((hand.hand.cardMask() & mask) == 0)
				live[count++] = hand;
		}
		return java.util.Arrays.copyOf(live, count);
	}

	public boolean isEmpty() {
		return hands == null || hands.length == 0;
	}
}
