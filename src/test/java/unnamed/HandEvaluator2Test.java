/*
 * Checks HandEvaluator2.evaluate, which scores six hole cards against a five-card board under the
 * rule that a hand uses exactly two hole cards and three board cards. Each test writes its cards
 * as text, cards turns that text into rank * 4 + suit ints, and eval passes them to the evaluator.
 * category shifts the score right by 20 to get the hand category, from 0 for high card up to 8 for
 * straight flush. The tests cover which cards may play, that the categories rank in order, and the
 * order of hands within one category.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class HandEvaluator2Test {

	/** Parses "AhKh2c" into cards rank * 4 + suit. */
	private static int[] cards(String s) {
		// Each card takes two characters, so a string of odd length loses its last character; for
		// example "Ks" gives 11 * 4 + 3 = 47.
		int[] c = new int[s.length() / 2];
		for (int i = 0; i < c.length; i++)
			c[i] = "23456789TJQKA".indexOf(s.charAt(2 * i)) * 4 + "cdhs".indexOf(s.charAt(2 * i + 1));
		return c;
	}

	private static int eval(String hole, String board) {
		int[] h = cards(hole), b = cards(board);
		// Needs at least six cards in hole and five in board; shorter text throws
		// ArrayIndexOutOfBoundsException from the indexing here.
		return HandEvaluator2.evaluate(h[0], h[1], h[2], h[3], h[4], h[5], b[0], b[1], b[2], b[3], b[4]);
	}

	private static int category(String hole, String board) {
		// The bits below 20 rank hands within a category, so this shift keeps only the category;
		// for example every one-pair score lies in [1 << 20, 2 << 20).
		return eval(hole, board) >> 20;
	}

	/** One hand of each category, weakest first: {hole, board}. */
	private static final String[][] BY_CATEGORY = {
			{ "AhKd9c8s3d2c", "QsJd7h5c4s" }, // high card
			{ "AhAd9c8s3d2c", "QsJd7h5c4s" }, // pair
			{ "AhAd9c8s3d2c", "QsQd7h5c4s" }, // two pair
			{ "AhAd9c8sKcTc", "AsQd7h5c4c" }, // trips
			{ "9c8sKdKh2d3h", "7h6d5cQsJc" }, // straight
			{ "AhKh9c8s2d3d", "Qh7h4hTc2s" }, // flush
			{ "KdKc9c8s2d3h", "AcAdAh7s2c" }, // full house
			{ "AsKd9c8s2d3h", "AcAdAh7s4c" }, // quads
			{ "9h8hKdKc2d3c", "7h6h5hQsJc" }, // straight flush
	};

	@Nested
	class ExactlyTwoHoleCards {

		@Test
		void flushUsesExactlyTwoHoleCards() {
			// four hearts in hand, two on board: no flush, only the pair of deuces
			assertEquals(1, category("AhKhQhJh2c3d", "7h6h2s9cTd"));
			// three hearts on board: a flush, but only A-K of the hand play, so the other two hearts add nothing
			assertEquals(5, category("AhKhQhJh2c3d", "7h6h2h9cTd"));
			// Hands that differ only in the suits of the Q and J score the same, because only A-K
			// of the hand join the three board hearts.
			assertEquals(eval("AhKhQsJs2c3d", "7h6h2h9cTd"), eval("AhKhQhJh2c3d", "7h6h2h9cTd"));
		}

		@Test
		void boardStraightDoesNotPlay() {
			// Both hands see the same five-card straight on the board, but only 4h3d can join
			// 5-6-7 with two hole cards, so the pair of aces stays category 1.
			assertEquals(1, category("AhAdKcKsQh2d", "5c6d7h8s9c"));
			assertEquals(4, category("4h3dKcKsQh2d", "5c6d7h8s9c"));
		}

		@Test
		void boardFullHouseAndQuadsDoNotPlay() {
			// With four aces on the board, only three of them can play, so K-K makes aces full
			// (6); without a pocket pair the best is trips aces with two hole kickers (3).
			assertEquals(6, category("KdKcQhJh3s4d", "AcAdAhAs7c"));
			assertEquals(3, category("KdQcJh9s5d3c", "AcAdAh7s7c"));
		}
	}

	@Nested
	class Ordering {

		@Test
		void categoriesRankInOrder() {
			// BY_CATEGORY is listed weakest first, so each row must strictly outscore the row
			// before it.
			for (int i = 1; i < BY_CATEGORY.length; i++)
				assertTrue(eval(BY_CATEGORY[i][0], BY_CATEGORY[i][1]) > eval(BY_CATEGORY[i - 1][0], BY_CATEGORY[i - 1][1]),
						"category " + i + " must beat " + (i - 1));
		}

		@Test
		void wheelLowestBroadwayHighest() {
			// Ah2d joins 3-4-5 to make the ace-low straight, which must still rank below 6h2d's
			// 2-to-6 straight on the same board.
			int wheel = eval("Ah2dKc8c8d7s", "3c4d5sJhTh");
			int sixHigh = eval("6h2dKc8c8d7s", "3c4d5sJhTh");
			// Kh9d with Q-J-T makes 9 to K; AhKd makes A-high, the top straight.
			int kingHigh = eval("Kh9d5c5s3d2s", "QcJdTs7h4c");
			int broadway = eval("AhKd5c5s3d2s", "QcJdTs7h4c");
			assertEquals(4, wheel >> 20);
			assertEquals(4, broadway >> 20);
			assertTrue(wheel < sixHigh);
			assertTrue(sixHigh < kingHigh);
			assertTrue(kingHigh < broadway);
		}

		@Test
		void kickerDecidesOnePair() {
			// Both hands make K-K-A-x-7 with the same two hole cards, except Q against J, so the
			// fifth card decides.
			int queenKicker = eval("AhQd9c8h6s3d", "KcKd7h4s2c");
			int jackKicker = eval("AhJd9c8h6s3d", "KcKd7h4s2c");
			assertEquals(1, queenKicker >> 20);
			assertTrue(queenKicker > jackKicker);
		}

		@Test
		void sameRanksDifferentSuitsTie() {
			// The board has no three cards of one suit, so no flush is possible and swapping hole
			// suits must give an identical score.
			assertEquals(eval("AhQd9c8h6s3d", "KcKd7h4s2c"), eval("AsQc9d8s6h3c", "KcKd7h4s2c"));
		}
	}

	@Test
	void shiftGivesCategory() {
		// Row i of BY_CATEGORY must have category exactly i, which ties the table's order to the
		// values that category returns.
		for (int i = 0; i < BY_CATEGORY.length; i++)
			assertEquals(i, category(BY_CATEGORY[i][0], BY_CATEGORY[i][1]), BY_CATEGORY[i][0] + " " + BY_CATEGORY[i][1]);
	}
}
