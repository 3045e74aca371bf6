/*
 * Tests the hand statistics that a range row's Hand statistics menu action computes. counts calls
 * RangeEditor.CalcWorker.count directly for one hand on one board. It adds the hand's weight into
 * a 77-slot array: slots 1 to 9 hold the made-hand categories (category c goes in slot 9 - c), and
 * later slots hold sets, trips, two-pair kinds, ranked straights and flushes, draws and blockers.
 * run performs the whole action on the event thread, waits for the worker and for its window, and
 * returns the worker so tests can read the per-board arrays. The action reads static selections
 * and settings, so reset clears them and closes every window after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class HandStatsTest {
	/**
	 * Captured once, before any test runs, so reset can restore the value that the preflop test
	 * overwrites.
	 */
	private static final int ITERATIONS = Settings.statisticsIterations;

	/** Parses "AhKh2c" into cards rank * 4 + suit. */
	private static int[] cards(String s) {
		int[] c = new int[s.length() / 2];
		for (int i = 0; i < c.length; i++)
			c[i] = "23456789TJQKA".indexOf(s.charAt(2 * i)) * 4 + "cdhs".indexOf(s.charAt(2 * i + 1));
		return c;
	}

	/** The counts of one hand on a board, indexes as HandStatsFrame.setValues reads them. */
	private static double[] counts(String hole, String board) {
		double[] counts = new double[77];
		// Weight 1, so any slot the hand falls into rises by exactly 1 and the tests compare
		// single slots with 0 or 1.
		RangeEditor.CalcWorker.count(new RangeEditor.CalcWorker.Board(cards(board)), cards(hole), 1, counts);
		return counts;
	}

	private static WeightedHand hand(String hole) {
		int[] c = cards(hole);
		// The count adds hand.weight; tests that need a weight other than the default set it on
		// the returned object, as twoPair does.
		return new WeightedHand(new Hand(c[0], c[1], c[2], c[3], c[4], c[5]), 0, 0);
	}

	private static void select(List<String> selected, String board) {
		// Clears first so the list holds only this board, then takes two characters per card:
		// "Ks7h2d" gives Ks, 7h, 2d.
		selected.clear();
		for (int i = 0; i < board.length(); i += 2)
			selected.add(board.substring(i, i + 2));
	}

	private static double sum(double[] values, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++)
			sum += values[i];
		return sum;
	}

	@BeforeAll
	static void look() {
		// The statistics window builds sliders that fail under the program's look unless main's setup ran.
		MultiwayEquityCalculator.setLook();
	}

	@AfterEach
	void reset() throws Exception {
		// Disposes on the event thread every window the action opened, so await-style searches in
		// later tests cannot find a stale statistics frame.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		// These selections are static and the action reads them as the board, so a board set by
		// one test would otherwise reach the next.
		CardPicker.selectedCards.clear();
		PokerCardPanel.selectedCards.clear();
		Deck.selectedCards.clear();
		RangeEditor.doubleBoard = false;
		Settings.statisticsIterations = ITERATIONS;
	}

	/** Runs a row's Hand statistics menu action on the hands and waits for the statistics window. */
	private static RangeEditor.CalcWorker run(WeightedHand... hands) throws Exception {
		// A one-element array lets the event-thread lambda hand the row back to this thread.
		RangeEditor[] row = new RangeEditor[1];
		SwingUtilities.invokeAndWait(() -> {
			row[0] = new RangeEditor(1);
			row[0].range.hands = hands;
			new HandStatisticsAction(row[0]).actionPerformed(null);
		});
		RangeEditor.CalcWorker worker = row[0].calcWorker;
		// get blocks until the computation ends and rethrows any failure it had. frame can still
		// be null after that, so the loop queues empty tasks on the event thread until the queued
		// work that sets frame has run.
		worker.get();
		while (worker.frame == null)
			SwingUtilities.invokeAndWait(() -> Thread.onSpinWait());
		assertTrue(worker.frame.isShowing());
		return worker;
	}

	@Test
	void flopRunCountsEachHandWithItsWeight() throws Exception {
		select(CardPicker.selectedCards, "Ks7h2d");
		WeightedHand twoPair = hand("Kh7d5s4s3h9c");
		twoPair.hand.weight = 0.5f;
		// get() returns one array per board; index 0 is the first board's rows.
		double[] counts = run(hand("KcKd9s8s5c4c"), hand("AcAdQhJhTs3c"), twoPair, hand("KdQs9h8c6h5h")).get()[0];
		// All four hands are made hands, so slots 1 to 9 hold 1 + 1 + 0.5 + 1 = 3.5.
		assertEquals(3.5, sum(counts, 1, 10), 1e-9);
		assertEquals(1, counts[16]); // set
		assertEquals(1, counts[21]); // overpair
		assertEquals(0.5, counts[18]); // top two pair
		assertEquals(1, counts[22]); // top pair
		// Slot 8 is category 1 (9 - 1); KdQs is top pair and AcAd an overpair, and both are
		// counted here.
		assertEquals(2, counts[8]); // category one pair: overpair and top pair
		assertEquals(3.5, counts[53]); // backdoor fd: each hand holds two cards of a suit with one board card
	}

	@Test
	void boardPairIsTripsNotSet() {
		// A pocket pair that matches a board card goes in slot 16 and not 15. One hole card
		// matching a board pair goes in 15 and not 16, as the lines below check.
		assertEquals(1, counts("7c7dAhQs5c3d", "Ks7h2d")[16]);
		assertEquals(0, counts("7c7dAhQs5c3d", "Ks7h2d")[15]);
		// The 7 is the middle board rank, so the set goes in slot 39; a set of the lowest rank, 2,
		// goes in 57.
		assertEquals(1, counts("7c7dAhQs5c3d", "Ks7h2d")[39]); // 2nd set
		assertEquals(1, counts("2c2hAhQs5c3d", "Ks7h2d")[57]); // 3rd set
		assertEquals(1, counts("7cAdQh9s5c3d", "Ks7h7d")[15]);
		assertEquals(0, counts("7cAdQh9s5c3d", "Ks7h7d")[16]);
		// trips on the board play as three of a kind
		assertEquals(1, counts("AcKdQh9s5c3d", "7s7h7d")[15]);
	}

	@Test
	void wheelNeedsTwoHoleCards() {
		// A2 with 3-4-5 makes the wheel: slot 5 is the straight category (9 - 4).
		double[] wheel = counts("Ac2dKhQs9c9d", "3h4s5c");
		assertEquals(1, wheel[5]);
		assertEquals(1, wheel[37]); // 3rd straight: 7-high and 6-high are better
		assertEquals(1, counts("6c7dKhQs9c9d", "3h4s5c")[35]); // nut straight
		// On a 2-3-4-5 board the lone ace would be only one hole card, so no straight is counted.
		assertEquals(0, counts("AcKdQhJs9c8d", "2h3s4c5d")[5]); // one hole card is not enough
		assertEquals(1, counts("Ac2dKhQsJc8d", "3h4s5c9dTh")[5]);
	}

	@Test
	void nutFlushWithTheAceOnTheBoard() {
		// With the ace on the board, the K-high flush is counted as the nut flush in slot 31;
		// lower flushes go in slots 32 to 34.
		assertEquals(1, counts("Ks3sQdJh9c8d", "As7s2s")[31]);
		assertEquals(1, counts("QsJs9d8h5c4d", "As7s2s")[32]);
		assertEquals(1, counts("Ts9s9d8h5c4d", "As7s2sKs")[33]);
		assertEquals(1, counts("6s5s9d8h4c3d", "As7s2s")[34]);
		// The Ks alone gives no flush (slot 4, category 5, stays 0), but the hand is counted as a
		// blocker in slot 58.
		double[] blocker = counts("Ks9d8h5c4dQd", "As7s2s");
		assertEquals(0, blocker[4]);
		assertEquals(1, blocker[58]);
		assertEquals(1, counts("QsTs9d8h5c4d", "AsKs2s")[31]);
	}

	@Test
	void twoPairKinds() {
		// On Ks7h2d, K7 goes in slot 18, K2 in 19 and 72 in 20. A pocket pair under a paired board
		// goes in 17, as do the first and third of four board ranks.
		assertEquals(1, counts("Kc7dQhJs9c4d", "Ks7h2d")[18]);
		assertEquals(1, counts("Kc2cQhJs9c4d", "Ks7h2d")[19]);
		assertEquals(1, counts("7c2cQhJs9c4d", "Ks7h2d")[20]);
		assertEquals(1, counts("QcQd9s8h5c4d", "KsKh7d")[17]);
		assertEquals(0, counts("QcQd9s8h5c4d", "KsKh7d")[18]);
		assertEquals(1, counts("Kc7cQhJsAc4d", "Ks9h7d2c")[17]); // pairs of the 1st and 3rd of four ranks
	}

	@Test
	void drawsByOuts() {
		// 12 outs as the inline comment counts them. Slot 41 counts the wrap alone, slot 76 the
		// wrap with overcards, and slot 75 the same wrap made with top pair.
		double[] wrap = counts("Jc9d8h6sAcKd", "Ts7c3d"); // 6, 8, 9 or J with T and 7: 12 outs
		assertEquals(1, wrap[41]);
		assertEquals(0, wrap[75]);
		assertEquals(1, wrap[76]); // with overcards
		assertEquals(1, counts("Jc9d8h6sTc2d", "Ts7c3d")[75]); // the same wrap with top pair
		// AhJh makes the nut flush draw (40) and 8h5h a weak one (45, with overcards also 71); the
		// Kh without a second heart counts as the second-best flush-draw blocker (63).
		assertEquals(1, counts("AhJh9c5d4s2s", "Jd6h3h")[40]); // nut fd
		assertEquals(1, counts("8h5h9cTdQsKs", "Jd6h3h")[45]); // weak fd
		assertEquals(1, counts("8h5h9cTdQsKs", "Jd6h3h")[71]); // weak fd with overcards
		assertEquals(1, counts("Kh9c8c5d4sQs", "Jd6h3h")[63]); // K of hearts alone: 2nd fd blocker
	}

	@Test
	void madeRowsAreDisjointAndCategoriesMatchTheEvaluator() {
		// A fixed seed makes the 20000 random deals the same on every run.
		Random random = new Random(7);
		for (int n = 0; n < 20000; n++) {
			// distinct makes the 11 cards unique: the first six are the hole and the next three to
			// five are the board.
			int[] deck = random.ints(0, 52).distinct().limit(11).toArray();
			// n % 3 cycles the board through 3, 4 and 5 cards.
			int size = 3 + n % 3;
			double[] counts = new double[77];
			int category = RangeEditor.CalcWorker.count(new RangeEditor.CalcWorker.Board(Arrays.copyOfRange(deck, 6, 6 + size)),
					Arrays.copyOf(deck, 6), 1, counts);
			assertEquals(1, sum(counts, 1, 10));
			// count returns the category, and its one made-hand slot must be 9 - category.
			assertEquals(1, counts[9 - category]);
			// The made rows in slots 1 to 5 and 15 to 29 are mutually exclusive, so each hand adds
			// at most 1 to them.
			assertTrue(sum(counts, 1, 6) + sum(counts, 15, 30) <= 1);
			// The evaluator takes only a full five-card board, so the cross-check runs only on
			// river deals.
			if (size == 5)
				assertEquals(HandEvaluator2.evaluate(deck[0], deck[1], deck[2], deck[3], deck[4], deck[5], deck[6], deck[7], deck[8], deck[9],
						deck[10]) >> 20, category);
		}
	}

	@Test
	void preflopCountsSumToTheIterations() throws Exception {
		Settings.statisticsIterations = 5000;
		for (boolean doubleBoard : new boolean[] { false, true }) {
			RangeEditor.doubleBoard = doubleBoard;
			double[][] counts = run(hand("AcAdKhKs9c8d"), hand("7h6h5s4s3c2d")).get();
			// Two hands of weight 1 give a total of 5000, not 10000, so the iteration count is the
			// number of samples across the whole range.
			assertEquals(5000, sum(counts[0], 1, 10), 1e-9);
			// Board-two rows (index 1) and the combined slots 0 to 2 of index 2 stay empty unless
			// doubleBoard is on.
			assertEquals(doubleBoard ? 5000 : 0, sum(counts[1], 1, 10), 1e-9);
			assertEquals(doubleBoard ? 5000 : 0, sum(counts[2], 0, 3), 1e-9);
		}
	}

	@Test
	void doubleBoardFillsBoardTwoAndTheCombinedRows() throws Exception {
		RangeEditor.doubleBoard = true;
		select(CardPicker.selectedCards, "Ks7h2d");
		select(PokerCardPanel.selectedCards, "Ac9c5d");
		RangeEditor.CalcWorker worker = run(hand("KhKc9s9h6c4c"), hand("QhJdTh8s3c4d"), hand("Kd7c9h5h4d3h"));
		HandStatsFrame frame = worker.frame;
		// Three hands, each counted once on board two, so slots 0 to 20 of values2 add up to 3.
		assertEquals(3, sum(frame.values2, 0, 21), 1e-9);
		assertEquals(1, frame.values2[6]); // set of nines on board 2
		assertEquals(1, frame.values2[10]); // 9 and 5: bottom two pair on board 2
		assertEquals(1, frame.values2[20]); // no made hand
		assertArrayEquals(new double[] { 2, 0, 1 }, frame.userValues);
		// Board-two rows are shown only when doubleBoard is on.
		assertTrue(frame.rows2[6].isVisible());
	}
}
