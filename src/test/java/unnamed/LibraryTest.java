/*
 * Tests small utility types: functional interfaces that accept keys only within the range of their
 * key type, XoRoRandom's bounded nextInt, HandFilter's matching by rank, suit or single card, and
 * the comparators used for tables and sorting. Cards are encoded as rank * 4 + suit, with suits in
 * club, diamond, heart, spade order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The library-style types: the checked functional interfaces, random numbers, filters, comparators. */
class LibraryTest {

	@Test
	void functionalInterfacesCheckTheirKeys() {
		CharOperator op = () -> 'x';
		// The lambda supplies only the value; applyAsInt checks that its int key fits a char, so
		// 65 passes while -1 and 0x10000 throw.
		assertEquals('x', op.applyAsInt(65));
		assertThrows(IllegalArgumentException.class, () -> op.applyAsInt(-1));
		assertThrows(IllegalArgumentException.class, () -> op.applyAsInt(0x10000));
		assertEquals('x', op.apply('a'));
		// A null key is reported as absent and does not throw.
		assertFalse(op.containsKey(null));
		IntDoubleFunction f = () -> 2.5;
		assertEquals(2.5, f.applyAsDouble(Character.MAX_VALUE));
		// The int key must also fit a char: Character.MAX_VALUE passes and 70000 throws.
		assertThrows(IllegalArgumentException.class, () -> f.applyAsDouble(70000));
		ShortToLongMap m = () -> 7L;
		assertEquals(7L, m.applyAsLong(Short.MIN_VALUE));
		// The key must fit a short: Short.MIN_VALUE passes and 32768 throws.
		assertThrows(IllegalArgumentException.class, () -> m.applyAsLong(Short.MAX_VALUE + 1));
		assertEquals(7L, m.apply((short) 3));
	}

	@Test
	void randomNumbersStayInRangeAndCoverIt() {
		XoRoRandom random = new XoRoRandom();
		int[] seen = new int[7];
		for (int i = 0; i < 7000; i++)
			seen[random.nextInt(7)]++;
		// 7000 draws over 7 values average 1000 each; the floor of 800 allows random spread while
		// still catching a value that never or rarely comes up.
		assertTrue(Arrays.stream(seen).allMatch(n -> n > 800), Arrays.toString(seen));
	}

	@Test
	void handFiltersMatchRanksSuitsOrOneCard() {
		HandFilter aces = new HandFilter(new int[] { 12 }, 0);
		// Second argument 0 matches by rank: rank 12 covers cards 48 to 51, and 47 is rank 11.
		assertTrue(aces.contains(51) && aces.contains(48) && !aces.contains(47));
		HandFilter hearts = new HandFilter(new int[] { 2 }, 1);
		// Second argument 1 matches by suit: suit 2 covers card 2 (rank 0, suit 2) but not card 3.
		assertTrue(hearts.contains(2) && !hearts.contains(3));
		HandFilter redAces = new HandFilter(new int[] { 12 }, new int[] { 1, 2 });
		// Rank 12 with suits 1 and 2 gives cards 49 and 50 only; 51 has suit 3 and 45 has rank 11.
		assertTrue(redAces.contains(49) && redAces.contains(50) && !redAces.contains(51) && !redAces.contains(45));
		HandFilter twoClubs = new HandFilter(0, 0);
		// Two ints match one card, rank 0 and suit 0, so card 4 (rank 1) is excluded.
		assertTrue(twoClubs.contains(0) && !twoClubs.contains(4));
	}

	@Test
	void tableComparatorsOrderCardsAndEquities() {
		EquityComparator equity = new EquityComparator();
		// An empty string sorts below any number, a comma is read as a decimal point, and equal
		// empty strings compare as 0.
		assertTrue(equity.compare("", "1.5") < 0 && equity.compare("2,5", "1.5") > 0 && equity.compare("73.502", "73.501") > 0 && equity.compare("", "") == 0);
		assertTrue(new RankComparator().compare("As", "Kd") < 0);
		assertTrue(new SuitComparator().compare("<html>A<font color=black>&spades;</font>", "<html>A<font color=green>&clubs;</font>") < 0);
		WeightedHand strong = new WeightedHand(new Hand(0, 1, 2, 3, 4, 5), 10, 0);
		WeightedHand weak = new WeightedHand(new Hand(0, 1, 2, 3, 4, 6), 900, 1);
		WeightedHand[] hands = { weak, strong };
		// The weight 10 hand sorts before the weight 900 hand.
		Arrays.sort(hands, new WeightComparator());
		assertEquals(strong, hands[0]);
	}
}
