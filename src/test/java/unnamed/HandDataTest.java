/*
 * Checks the tables that HandEvaluator.init builds. handClasses groups every six-card hand into
 * suit-isomorphism classes, and handLabeler names each class. parsePolynomial must read a label
 * back to its class's hands, allHands must hold one WeightedHand per hand index, and comboCount
 * must order the classes by strength. Random sampling uses fixed seeds, so any failure repeats on
 * the next run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.SplittableRandom;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HandDataTest {
	private static int[] classSizes;

	@BeforeAll
	static void build() {
		HandEvaluator.init();
		// classSizes[id] counts the hand indices that fall in class id, and maxClassId + 1 is the
		// number of classes.
		classSizes = new int[HandEvaluator.maxClassId + 1];
		for (int id : HandEvaluator.handClasses)
			classSizes[id]++;
	}

	/** The hand index of six cards written like AsKsQhJhTd9c, in any order. */
	static int index(String text) {
		int[] c = new int[6];
		for (int i = 0; i < 6; i++)
			c[i] = HandUtils.parseCard(text.substring(2 * i));
		Arrays.sort(c);
		return HandUtils.handIndex(c[0], c[1], c[2], c[3], c[4], c[5]);
	}

	static int classOf(String hand) {
		return HandEvaluator.handClasses[index(hand)];
	}

	static String labelOf(String hand) {
		return HandEvaluator.handLabeler.label(classOf(hand));
	}

	static double percentile(String hand) {
		// comboCount counts the hands in stronger classes, so adding 1 and dividing by rankCount
		// gives the percentage of hands at least as strong. A comboCount of 0 gives 100 /
		// 20358520, about 0.000005.
		return 100.0 * (HandEvaluator.allHands[index(hand)].comboCount + 1) / HandEvaluator.rankCount;
	}

	@Test
	void classesAreTheSuitIsomorphismClasses() {
		// 20358520 is C(52, 6), the number of six-card hands, and 962988 classes remain once suit
		// permutations are merged.
		assertEquals(962988, HandEvaluator.maxClassId + 1);
		assertEquals(20358520, HandEvaluator.rankCount);
		// s->h, h->s, d->c, c->d
		assertEquals(classOf("AsKsQhJhTd9c"), classOf("AhKhQsJsTc9d"));
		assertEquals("[AK][QJ]T9", labelOf("AsKsQhJhTd9c"));
		assertEquals("[AK][QJ]T9", labelOf("AhKhQsJsTc9d"));
		// the same ranks in another suit pattern, or other ranks in the same pattern
		assertNotEquals(classOf("AsKsQhJhTd9c"), classOf("AsKsQhJhTd9d"));
		assertNotEquals(classOf("AsKsQhJhTd9c"), classOf("AsKhQsJhTd9c"));
		assertNotEquals(classOf("AsKsQhJhTd9c"), classOf("AsKsQhJhTd8c"));
	}

	@Test
	void randomSuitPermutationsKeepTheClass() {
		SplittableRandom random = new SplittableRandom(7);
		int[] suits = { 0, 1, 2, 3 };
		for (int n = 0; n < 2000; n++) {
			int index = random.nextInt(HandEvaluator.rankCount);
			Hand hand = HandEvaluator.allHands[index].hand;
			// A Fisher-Yates shuffle of the four suits.
			for (int i = 3; i > 0; i--) {
				int j = random.nextInt(i + 1), t = suits[i];
				suits[i] = suits[j];
				suits[j] = t;
			}
			int[] c = { hand.card0(), hand.card1(), hand.card2(), hand.card3(), hand.card4(), hand.card5() };
			for (int i = 0; i < 6; i++)
				c[i] = c[i] & ~3 | suits[c[i] & 3];
			// The mapped cards must be sorted again before handIndex.
			Arrays.sort(c);
			assertEquals(HandEvaluator.handClasses[index], HandEvaluator.handClasses[HandUtils.handIndex(c[0], c[1], c[2], c[3], c[4], c[5])]);
		}
	}

	@Test
	void labelsAreDistinctAndCanonical() {
		HashSet<String> labels = new HashSet<>();
		for (int id = 0; id <= HandEvaluator.maxClassId; id++)
			labels.add(HandEvaluator.handLabeler.label(id));
		// Every class has its own label, so there are as many distinct labels as classes.
		assertEquals(classSizes.length, labels.size());
		// larger groups first, equal groups by higher ranks, single cards last, ranks descending
		assertEquals("[AKQ][JT]9", labelOf("9cTdJdKhQhAh"));
		assertEquals("[AK][AK]QJ", labelOf("AsKsAhKhQdJc"));
		assertEquals("[T9][T8]76", labelOf("Tc9c8dTd7h6s"));
		assertEquals("[AKQJT9]", labelOf("AsKsQsJsTs9s"));
		assertEquals("[AKQJ]22", labelOf("AdKdQdJd2c2s"));
	}

	@Test
	void labelsParseBackToTheirClass() {
		// A step of 9973 samples about 97 classes spread across the whole range of ids.
		for (int id = 0; id <= HandEvaluator.maxClassId; id += 9973) {
			IntList indices = HandEvaluator.parsePolynomial(HandEvaluator.handLabeler.label(id));
			assertEquals(classSizes[id], indices.size());
			for (int i = 0; i < indices.size(); i++)
				assertEquals(id, HandEvaluator.handClasses[indices.get(i)]);
		}
		// four suits, 4! ways; equal groups halve it; one suit, four ways
		assertEquals(24, classSizes[classOf("AsKsQhJhTd9c")]);
		assertEquals(12, classSizes[classOf("AsKsAhKhQdJc")]);
		assertEquals(4, classSizes[classOf("AsKsQsJsTs9s")]);
	}

	@Test
	void allHandsAreIndexedByHandIndex() {
		SplittableRandom random = new SplittableRandom(11);
		for (int n = 0; n < 2000; n++) {
			int index = random.nextInt(HandEvaluator.rankCount);
			WeightedHand entry = HandEvaluator.allHands[index];
			assertEquals(index, HandUtils.handIndex(entry.hand));
			// The cards inside a Hand are ascending, so card0 < card1 and card4 < card5.
			assertTrue(entry.hand.card0() < entry.hand.card1() && entry.hand.card4() < entry.hand.card5());
			assertEquals(1f, entry.hand.weight);
			assertEquals(HandEvaluator.handClasses[index], entry.id);
		}
		// Index 0 holds the six lowest cards and the last index the six highest, so indices follow
		// sorted card order at both ends.
		assertEquals(new Hand(0, 1, 2, 3, 4, 5), HandEvaluator.allHands[0].hand);
		assertEquals(new Hand(46, 47, 48, 49, 50, 51), HandEvaluator.allHands[HandEvaluator.rankCount - 1].hand);
	}

	@Test
	void comboCountCountsTheHandsOfStrongerClasses() {
		long[] order = new long[classSizes.length];
		for (WeightedHand entry : HandEvaluator.allHands)
			order[entry.id] = (long) entry.comboCount << 20 | entry.id;
		Arrays.sort(order);
		long place = 0;
		for (long entry : order) {
			// Each class's comboCount must equal the total size of the classes before it: the
			// first is 0, and the second equals the size of the first class.
			assertEquals(place, entry >>> 20);
			place += classSizes[(int) (entry & 0xFFFFF)];
		}
		// The class sizes must add up to every hand.
		assertEquals(HandEvaluator.rankCount, place);
	}

	@Test
	void strongHandsRankHighAndWeakOnesLow() {
		// A percentile below 1 places the hand within the strongest 1 percent of hands.
		assertTrue(percentile("AsKsAhKhQdJd") < 1, "AAKK double suited");
		assertTrue(percentile("AsKsAhKhQdJc") < 2, "AAKK double suited, two singles");
		assertTrue(percentile("8c7d4h3s2c2d") > 90, "low disconnected, deuces paired");
		assertTrue(percentile("9c6d4h3s2c2d") > 90, "low disconnected rainbow");
	}
}
