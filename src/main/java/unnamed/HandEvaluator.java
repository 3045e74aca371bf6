package unnamed;

import java.util.ArrayList;

/**
 * The hand data (every six-card hand, its class and its place in the ranking), the range text
 * parsers, and random board cards. Cards are rank * 4 + suit, 2 as rank 0.
 */
public final class HandEvaluator {
	/** Every six-card hand, indexed by HandUtils.handIndex. */
	public static WeightedHand[] allHands;
	/** The suit-isomorphism class of each hand, indexed by HandUtils.handIndex. */
	public static int[] handClasses;
	public static int maxClassId;
	/** The number of hands ranked: comboCount + 1 over it is a hand's place in the ranking. */
	public static int rankCount;
	public static Labeler handLabeler;

	private static final XoRoRandom random = new XoRoRandom();

	/** Gives a class's notation, such as [AK][QJ]T9. */
	public interface Labeler {
		String label(int classId);
	}

	/** Builds the hand data once; later calls do nothing. */
	public static synchronized void init() {
		throw new UnsupportedOperationException("issue 4");
	}

	/** The binomial coefficient n over k. */
	public static long choose(int n, int k) {
		if (k < 0 || k > n)
			return 0;
		long result = 1;
		for (int i = 1; i <= k; i++)
			result = result * (n - k + i) / i;
		return result;
	}

	/**
	 * Five distinct random cards, none of them in excluded.
	 */
	public static int[] drawCards(int[] excluded) {
		int[] cards = new int[5];
		for (int i = 0; i < 5; i++)
			cards[i] = drawCard(java.util.Arrays.copyOf(cards, i), excluded);
		return cards;
	}

	public static int[] selectFrom(int[] excluded) {
		return drawCards(excluded);
	}

	/**
	 * One random card that is in neither array.
	 */
	public static int drawCard(int[] board, int[] excluded) {
		boolean[] used = new boolean[52];
		for (int card : board)
			used[card] = true;
		for (int card : excluded)
			used[card] = true;
		int free = 0;
		for (boolean u : used)
			free += u ? 0 : 1;
		int pick = random.nextInt(free);
		for (int card = 0;; card++) {
			if (!used[card] && pick-- == 0)
				return card;
		}
	}

	public static int pickCard(int[] board, int[] excluded) {
		return drawCard(board, excluded);
	}

	/**
	 * The bounds of a percentage range text, "X%" or "X-Y%"; null when the text is not one.
	 */
	public static IntList parseNumbers(String text) {
		throw new UnsupportedOperationException("issue 5");
	}

	/**
	 * The hands of a comma-separated list of hands, rank patterns and class notations; null when
	 * an item is invalid.
	 */
	public static ArrayList<WeightedHand> parseList(String text) {
		throw new UnsupportedOperationException("issue 5");
	}

	/**
	 * The hand indices of the range any range text describes.
	 */
	public static IntList parsePolynomial(String text) {
		throw new UnsupportedOperationException("issue 5");
	}
}
