/*
 * Answers every evaluation from tables filled by the static initializer. BEST holds, for each
 * sorted board rank multiset and each hole rank pair, the best suit-free value that uses three
 * board ranks. FLUSH holds the value of each five-rank flush. evaluate sorts the board ranks to
 * find its BEST row and takes the maximum over the hole rank pairs. It then checks for a flush
 * only when one suit has three or more board cards.
 */
package unnamed;

/**
 * Omaha evaluator for six hole cards and a five-card board: the best five-card hand made of exactly
 * two hole cards and exactly three board cards. Cards are rank * 4 + suit (ranks 2..A = 0..12,
 * suits c,d,h,s = 0..3).
 *
 * Result encoding: higher is better, equal values tie. value >> 20 is the category:
 * 0 high card, 1 pair, 2 two pair, 3 trips, 4 straight, 5 flush, 6 full house, 7 quads, 8 straight flush.
 * The low 20 bits hold the five ranks as 4-bit digits, grouped by count and then by rank
 * (e.g. pair rank, then three kickers). Straights and straight flushes hold only the top rank,
 * the wheel counting as five-high.
 */
public final class HandEvaluator2 {

	/**
	 * These are multiset counts over 13 ranks: C(14, 2) = 91, C(15, 3) = 455 and C(17, 5) = 6188,
	 * so BEST holds 563,108 values.
	 */
	private static final int PAIRS = 91;     // multisets of 2 ranks
	private static final int TRIPLES = 455;  // multisets of 3 ranks
	private static final int BOARDS = 6188;  // multisets of 5 ranks

	/** CHOOSE[k][n] = n choose k; rank multisets are indexed by sum of CHOOSE[i + 1][r_i + i] over sorted r. */
	private static final int[][] CHOOSE = new int[6][18];
	/** Pair index (0..90) of two hole ranks, either order, at [r1 * 13 + r2]. */
	private static final int[] PAIR = new int[169];
	/** Best non-flush value of a hole rank pair with three of a board's ranks, at [board * PAIRS + pair]. */
	private static final int[] BEST = new int[BOARDS * PAIRS];
	/** Flush or straight flush value of a five-rank mask. */
	private static final int[] FLUSH = new int[1 << 13];

	static {
		for (int n = 0; n < 18; n++) {
			CHOOSE[0][n] = 1;
			for (int k = 1; k < 6; k++)
				CHOOSE[k][n] = n == 0 ? 0 : CHOOSE[k][n - 1] + CHOOSE[k - 1][n - 1];
		}
		for (int a = 0; a < 13; a++)
			for (int b = 0; b < 13; b++)
				PAIR[a * 13 + b] = pairIndex(Math.min(a, b), Math.max(a, b));

		// non-flush values of every hole rank pair with every board rank triple
		int[] pairTriple = new int[PAIRS * TRIPLES];
		for (int a = 0; a < 13; a++)
			for (int b = a; b < 13; b++)
				for (int c = 0; c < 13; c++)
					for (int d = c; d < 13; d++)
						for (int e = d; e < 13; e++)
							pairTriple[pairIndex(a, b) * TRIPLES + tripleIndex(c, d, e)] = rankValue(a, b, c, d, e);

		int[] r = new int[5];
		int[] triples = new int[10];
		for (r[0] = 0; r[0] < 13; r[0]++)
			for (r[1] = r[0]; r[1] < 13; r[1]++)
				for (r[2] = r[1]; r[2] < 13; r[2]++)
					for (r[3] = r[2]; r[3] < 13; r[3]++)
						for (r[4] = r[3]; r[4] < 13; r[4]++) {
							// These are the 10 triples of the board's five ranks. Taking each hole
							// pair's maximum over them means a single lookup has already chosen
							// the best three board cards.
							int n = 0;
							for (int i = 0; i < 5; i++)
								for (int j = i + 1; j < 5; j++)
									for (int k = j + 1; k < 5; k++)
										triples[n++] = tripleIndex(r[i], r[j], r[k]);
							int row = boardIndex(r[0], r[1], r[2], r[3], r[4]) * PAIRS;
							for (int p = 0; p < PAIRS; p++) {
								int best = 0;
								for (int t : triples)
									best = Math.max(best, pairTriple[p * TRIPLES + t]);
								BEST[row + p] = best;
							}
						}

		for (int mask = 0; mask < FLUSH.length; mask++) {
			// Only five-bit masks are filled. Two hole cards and three board cards of one suit
			// always have distinct ranks, so bestFlush never reads the zero entries.
			if (Integer.bitCount(mask) != 5)
				continue;
			int top = straightTop(mask);
			if (top >= 0) {
				FLUSH[mask] = 8 << 20 | top;
			} else {
				int v = 0;
				for (int k = 12; k >= 0; k--)
					if ((mask & 1 << k) != 0)
						v = v << 4 | k;
				FLUSH[mask] = 5 << 20 | v;
			}
		}
	}

	private HandEvaluator2() {
	}

	public static int evaluate(int h0, int h1, int h2, int h3, int h4, int h5, int b0, int b1, int b2, int b3, int b4) {
		// sort the board ranks (sorting network) to find the board's row
		int r0 = b0 >> 2, r1 = b1 >> 2, r2 = b2 >> 2, r3 = b3 >> 2, r4 = b4 >> 2, t;
		t = Math.min(r0, r3); r3 = Math.max(r0, r3); r0 = t;
		t = Math.min(r1, r4); r4 = Math.max(r1, r4); r1 = t;
		t = Math.min(r0, r2); r2 = Math.max(r0, r2); r0 = t;
		t = Math.min(r1, r3); r3 = Math.max(r1, r3); r1 = t;
		t = Math.min(r0, r1); r1 = Math.max(r0, r1); r0 = t;
		t = Math.min(r2, r4); r4 = Math.max(r2, r4); r2 = t;
		t = Math.min(r1, r2); r2 = Math.max(r1, r2); r1 = t;
		t = Math.min(r3, r4); r4 = Math.max(r3, r4); r3 = t;
		t = Math.min(r2, r3); r3 = Math.max(r2, r3); r2 = t;
		int row = boardIndex(r0, r1, r2, r3, r4) * PAIRS;

		// q is a pair's first rank times 13 and s is its second rank, so PAIR[q + s] names the
		// rank pair. h5 is never first in a pair, so it has no q. The 15 lookups below cover the
		// C(6, 2) hole pairs.
		int q0 = (h0 >> 2) * 13, q1 = (h1 >> 2) * 13, q2 = (h2 >> 2) * 13, q3 = (h3 >> 2) * 13, q4 = (h4 >> 2) * 13;
		int s0 = h0 >> 2, s1 = h1 >> 2, s2 = h2 >> 2, s3 = h3 >> 2, s4 = h4 >> 2, s5 = h5 >> 2;
		int[] best = BEST, pair = PAIR;
		int v = best[row + pair[q0 + s1]];
		v = Math.max(v, best[row + pair[q0 + s2]]);
		v = Math.max(v, best[row + pair[q0 + s3]]);
		v = Math.max(v, best[row + pair[q0 + s4]]);
		v = Math.max(v, best[row + pair[q0 + s5]]);
		v = Math.max(v, best[row + pair[q1 + s2]]);
		v = Math.max(v, best[row + pair[q1 + s3]]);
		v = Math.max(v, best[row + pair[q1 + s4]]);
		v = Math.max(v, best[row + pair[q1 + s5]]);
		v = Math.max(v, best[row + pair[q2 + s3]]);
		v = Math.max(v, best[row + pair[q2 + s4]]);
		v = Math.max(v, best[row + pair[q2 + s5]]);
		v = Math.max(v, best[row + pair[q3 + s4]]);
		v = Math.max(v, best[row + pair[q3 + s5]]);
		v = Math.max(v, best[row + pair[q4 + s5]]);

		// a flush needs three board cards and two hole cards of one suit; at most one suit has three on board
		int suits = (1 << ((b0 & 3) << 2)) + (1 << ((b1 & 3) << 2)) + (1 << ((b2 & 3) << 2))
				+ (1 << ((b3 & 3) << 2)) + (1 << ((b4 & 3) << 2));
		// Each board card added 1 to its suit's nibble, and adding 5 per nibble never carries
		// because counts stop at 5. For example, with three hearts, 3 + 5 = 8 sets bit 11, and s
		// becomes 11 >> 2 = 2.
		int three = (suits + 0x5555) & 0x8888; // nibble counts of 3..5 reach bit 3
		if (three != 0) {
			int s = Integer.numberOfTrailingZeros(three) >> 2;
			int hm = suited(h0, s) | suited(h1, s) | suited(h2, s) | suited(h3, s) | suited(h4, s) | suited(h5, s);
			if (Integer.bitCount(hm) >= 2) {
				int bm = suited(b0, s) | suited(b1, s) | suited(b2, s) | suited(b3, s) | suited(b4, s);
				// max keeps a full house or quads from the non-flush part above a plain flush,
				// while a straight flush, category 8, beats everything.
				v = Math.max(v, bestFlush(hm, bm));
			}
		}
		return v;
	}

	private static int suited(int card, int suit) {
		return (card & 3) == suit ? 1 << (card >> 2) : 0;
	}

	/** Best flush from two ranks of hm and three ranks of bm. */
	private static int bestFlush(int hm, int bm) {
		// Walks every pair of hm's bits and every triple of bm's bits, with x & -x giving the
		// lowest bit. That is at most 15 * 10 = 150 lookups.
		int best = 0;
		for (int a = hm; a != 0; a &= a - 1)
			for (int b = a & (a - 1); b != 0; b &= b - 1) {
				int two = (a & -a) | (b & -b);
				for (int c = bm; c != 0; c &= c - 1)
					for (int d = c & (c - 1); d != 0; d &= d - 1)
						for (int e = d & (d - 1); e != 0; e &= e - 1)
							best = Math.max(best, FLUSH[two | (c & -c) | (d & -d) | (e & -e)]);
			}
		return best;
	}

	// indexes of sorted rank multisets
	private static int pairIndex(int a, int b) {
		// Colex index of a sorted multiset: adding i to the i-th rank makes the ranks strictly
		// rising. For example, pairIndex(0, 0) = 0 and pairIndex(12, 12) = 12 + 78 = 90, the last
		// of 91.
		return CHOOSE[1][a] + CHOOSE[2][b + 1];
	}

	private static int tripleIndex(int a, int b, int c) {
		return CHOOSE[1][a] + CHOOSE[2][b + 1] + CHOOSE[3][c + 2];
	}

	private static int boardIndex(int a, int b, int c, int d, int e) {
		return CHOOSE[1][a] + CHOOSE[2][b + 1] + CHOOSE[3][c + 2] + CHOOSE[4][d + 3] + CHOOSE[5][e + 4];
	}

	/** Top rank of a straight in a five-rank mask (3 for the wheel), or -1. */
	private static int straightTop(int mask) {
		if (mask == 0x100F)
			return 3;
		int low = Integer.numberOfTrailingZeros(mask);
		// Otherwise a straight is five adjacent bits starting at the lowest set bit. Every caller
		// passes exactly five bits.
		return mask == 0x1F << low ? low + 4 : -1;
	}

	/** Value of five ranks without a flush. */
	static int rankValue(int... ranks) {
		int[] count = new int[13];
		int mask = 0;
		for (int r : ranks) {
			count[r]++;
			mask |= 1 << r;
		}
		int distinct = Integer.bitCount(mask);
		if (distinct == 5 && straightTop(mask) >= 0)
			return 4 << 20 | straightTop(mask);
		int v = 0, most = 0;
		// Higher counts come first and, within a count, higher ranks. Each rank is repeated count
		// times, so five digits fill 20 bits. For example, K K 7 7 2 gives 0xBB550, and the code
		// below gives it category 2.
		for (int c = 5; c >= 1; c--)
			for (int r = 12; r >= 0; r--)
				if (count[r] == c) {
					most = Math.max(most, c);
					for (int i = 0; i < c; i++)
						v = v << 4 | r;
				}
		int category;
		if (most >= 4)
			category = 7;
		else if (most == 3)
			category = distinct == 2 ? 6 : 3;
		else if (most == 2)
			category = distinct == 3 ? 2 : 1;
		else
			category = 0;
		return category << 20 | (v & 0xFFFFF);
	}
}
