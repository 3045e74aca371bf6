/*
 * Tests HandEvaluator's range text parsers and the types that use them. parsePolynomial gives the
 * sorted indices into allHands for one text, parseList gives the matching WeightedHand objects,
 * and parseNumbers turns a percentage into bounds on a hand's place. The forms tested are a single
 * hand, rank patterns with * wildcards, bracket classes, comma lists and percentage ranges, and
 * any invalid text gives null. init must run first to build allHands, handClasses and rankCount.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RangeParserTest {
	@BeforeAll
	static void build() {
		HandEvaluator.init();
	}

	static int[] indices(String text) {
		return HandEvaluator.parsePolynomial(text).toArray(new int[0]);
	}

	static int count(String text) {
		return HandEvaluator.parsePolynomial(text).size();
	}

	/** The number of hands whose percentile lies in (lower, upper]. */
	static int countBetween(int lower, int upper) {
		int n = 0;
		for (WeightedHand entry : HandEvaluator.allHands) {
			// comboCount serves as the hand's 0-based place, so place p is in (lower, upper] when
			// 100 (p + 1) lies in (lower * rankCount, upper * rankCount]; long keeps these
			// products from overflowing int.
			long scaled = 100L * (entry.comboCount + 1);
			if (scaled > (long) lower * HandEvaluator.rankCount && scaled <= (long) upper * HandEvaluator.rankCount)
				n++;
		}
		return n;
	}

	@Test
	void aHandSelectsItself() {
		assertArrayEquals(new int[] { HandDataTest.index("AsKsQhJhTd9c") }, indices("AsKsQhJhTd9c"));
		// Card order and surrounding spaces do not change the result.
		assertArrayEquals(indices("AsKsQhJhTd9c"), indices(" 9cTdJhQhKsAs "));
		ArrayList<WeightedHand> list = HandEvaluator.parseList("AsKsQhJhTd9c");
		assertEquals(1, list.size());
		// parseList returns the same objects held in allHands, not copies.
		assertTrue(list.get(0) == HandEvaluator.allHands[HandDataTest.index("AsKsQhJhTd9c")]);
	}

	@Test
	void aRankPatternSelectsAtLeastItsRanks() {
		// two aces, two kings and two more cards of the 44 others, or a third ace or king
		int twoAndTwo = 6 * 6 * 946, threeAndTwo = 2 * 4 * 6 * 44, fourAndTwo = 2 * 6, threeAndThree = 4 * 4;
		assertEquals(twoAndTwo + threeAndTwo + fourAndTwo + threeAndThree, count("AAKK**"));
		assertArrayEquals(indices("AAKK**"), indices("*K*AKA"));
		for (int index : indices("AAKK**")) {
			String hand = HandEvaluator.allHands[index].hand.toString();
			assertTrue(hand.chars().filter(c -> c == 'A').count() >= 2, hand);
			assertTrue(hand.chars().filter(c -> c == 'K').count() >= 2, hand);
		}
		// One card of each of six ranks gives 4^6 = 4096 hands; four aces and a pair of deuces
		// gives C(4,2) = 6.
		assertEquals(4096, count("AKQJT9"));
		assertEquals(6, count("AAAA22"));
		assertEquals(HandEvaluator.rankCount, count("******"));
	}

	@Test
	void aClassSelectsItsHands() {
		int[] hands = indices("[AK][QJ]T9");
		// All 24 hands share the class of AsKsQhJhTd9c, and the order of ranks inside and between
		// brackets does not change the result.
		assertEquals(24, hands.length);
		for (int index : hands)
			assertEquals(HandDataTest.classOf("AsKsQhJhTd9c"), HandEvaluator.handClasses[index]);
		assertArrayEquals(hands, indices("[JQ][KA]T9"));
		assertEquals(12, count("[AK][AK]QJ"));
		assertEquals(4, count("[AKQJT9]"));
		assertEquals(4 * 3 * 2, count("[AKQ][JT]9"));
	}

	@Test
	void aListJoinsItsItemsOnce() {
		// The single hand also belongs to the class, so the union has 24 hands, not 25.
		assertEquals(24, count("AsKsQhJhTd9c, [AK][QJ]T9"));
		assertEquals(count("AAKK**"), count("AAKK**,KKAA**"));
		assertEquals(24 + 4, count("[AK][QJ]T9 , [AKQJT9]"));
		int[] list = indices("AsKsQhJhTd9c,2c2d2h2s3c3d");
		assertEquals(2, list.length);
		// Indices come back in ascending order.
		assertTrue(list[0] < list[1]);
	}

	@Test
	void aPercentageSelectsHandsWhosePercentileLiesInIt() {
		assertEquals(countBetween(0, 10), count("10%"));
		assertEquals(countBetween(5, 15), count("5-15%"));
		assertEquals(countBetween(5, 15), count(" 5 - 15 % "));
		assertEquals(HandEvaluator.rankCount, count("0-100%"));
		// An empty percentage range selects nothing.
		assertEquals(0, count("0%"));
		// 25.5% splits into 10% plus (10, 25.5]; no hand is counted twice or left out.
		assertEquals(count("10%") + count("10-25.5%"), count("25.5%"));
		int[] top = indices("1%");
		for (int i = 1; i < top.length; i++)
			assertTrue(top[i - 1] < top[i]);
	}

	@Test
	void parseNumbersGivesThePlacesOfTheBounds() {
		int[] bounds = HandEvaluator.parseNumbers("10%").toArray(new int[0]);
		// Bounds are places, percentage times rankCount: 10% gives 0 and rankCount / 10.
		assertArrayEquals(new int[] { 0, HandEvaluator.rankCount / 10 }, bounds);
		assertArrayEquals(new int[] { HandEvaluator.rankCount / 200, HandEvaluator.rankCount / 4 }, HandEvaluator.parseNumbers("0.5-25%").toArray(new int[0]));
		// parseList accepts no percentages, only hand text.
		assertNull(HandEvaluator.parseList("10%"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "", " ", "AsKsQhJhTd9c,", ",AAKK**", "AsKsQhJhTd9c,,AAKK**", "AsAsQhJhTd9c", "AsKsQhJhTd9x",
			"AsKsQhJhTd", "AAAAA*", "AAKK*", "AAKK*x", "aakk**", "[AK][QJ]T", "[AK][QJ]T98", "[AK]QJT98", "[A][KQ]JT9", "[AA][KQ]JT",
			"[AK][QJ]T9,x", "[AK][QJ", "AK[QJ]T9", "10", "10-5%", "101%", "%", "-5%", "5-%", "1O%", "10%,AAKK**", "10%%" })
	void invalidTextsAreRefused(String text) {
		// Each invalid text is refused by all three parsers alike.
		assertNull(HandEvaluator.parsePolynomial(text));
		assertNull(HandEvaluator.parseList(text));
		assertFalse(Expression.isValid(text));
	}

	@Test
	void expressionsAndParsersUseTheseParsers() {
		assertTrue(Expression.isValid("10%"));
		assertTrue(Expression.isValid("AAKK**, [AK][QJ]T9"));
		// TYPE_ONE parses percentages as parseNumbers does and refuses patterns; TYPE_TWO parses
		// patterns.
		assertArrayEquals(HandEvaluator.parseNumbers("10-20%").toArray(new int[0]),
				new EngineFactory(EngineFactory.EngineType.TYPE_ONE).parse("10-20%").toArray(new int[0]));
		assertNull(new EngineFactory(EngineFactory.EngineType.TYPE_ONE).parse("AAKK**"));
		assertEquals(24, new EngineFactory(EngineFactory.EngineType.TYPE_TWO).parse("[AK][QJ]T9").size());
		IntList aces = new Expression("AA****").getPolynomial();
		IntList kings = new Expression("KK****").getPolynomial();
		// product keeps the hands in both lists, so aces times kings gives exactly AAKK**;
		// difference keeps the aces without two kings.
		assertArrayEquals(indices("AAKK**"), Expression.product(aces, kings).toArray(new int[0]));
		assertEquals(aces.size() - count("AAKK**"), Expression.difference(aces, kings).size());
		// A four-card pattern is refused, so getPolynomial gives null.
		assertNull(new Expression("AAKK").getPolynomial());
	}
}
