/*
 * Drives the main window's card panels on the event thread and checks them through
 * CardPicker.selectedCardIndices, PokerCardPanel.encodeSelectedCards and Deck.cardIndices, which
 * read board 1, board 2 and the dead cards. A new window is built before every test. Cards are
 * written as rank * 4 + suit numbers and turned into buttons by card, so each test clicks cells
 * and then asserts on selection, enabled state and fix-checkbox state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The board picker, board 2 and the dead cards, as the main window joins them. */
class BoardTest {
	MultiwayEquityCalculator calc;

	@BeforeEach
	void window() throws Exception {
		SwingUtilities.invokeAndWait(() -> calc = new MultiwayEquityCalculator());
	}

	/**
	 * invokeAndWait rethrows an assertion error from r wrapped in an InvocationTargetException, so
	 * the test still fails.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Cards are rank * 4 + suit with 2 as rank 0; grids are [suit][12 - rank]. */
	static CardToggle card(CardToggle[][] grid, int card) {
		// card % 4 picks the suit row and 12 - card / 4 the column, so aces sit in column 0: card
		// 51, As, is grid[3][0], and card 0, 2c, is grid[0][12].
		return grid[card % 4][12 - card / 4];
	}

	@Test
	void pickingFillsTheBoardInOrderAndRefusesASixthCard() throws Exception {
		// The sixth pick, card 7, must be refused, so only the first five become the board, in
		// click order.
		int[] picks = { 51, 0, 20, 33, 46, 7 };
		edt(() -> {
			for (int i = 0; i < 3; i++)
				card(calc.boardPanel.cardButtons, picks[i]).doClick();
			// Three cards show only the flop fix box.
			assertTrue(calc.boardPanel.fixThreeCheckBox.isVisible());
			assertFalse(calc.boardPanel.fixFourCheckBox.isVisible());
			for (int i = 3; i < 6; i++)
				card(calc.boardPanel.cardButtons, picks[i]).doClick();
			assertArrayEquals(Arrays.copyOf(picks, 5), CardPicker.selectedCardIndices());
			assertFalse(card(calc.boardPanel.cardButtons, 7).isSelected());
			assertTrue(card(calc.boardPanel.cardButtons, 33).markedFour);
			assertTrue(card(calc.boardPanel.cardButtons, 46).markedFive);
			// The turn fix is ticked, then the river and the turn are removed; the box is hidden
			// and must also come back unticked.
			calc.boardPanel.fixFourCheckBox.setSelected(true);
			card(calc.boardPanel.cardButtons, 46).doClick();
			card(calc.boardPanel.cardButtons, 33).doClick();
			assertFalse(calc.boardPanel.fixFourCheckBox.isSelected(), "a hidden Fix (turn) is unticked");
			calc.boardPanel.clearButton.doClick();
			assertEquals(0, CardPicker.selectedCardIndices().length);
			assertFalse(calc.boardPanel.fixThreeCheckBox.isVisible());
		});
	}

	@Test
	void randomCardsAvoidDeadCardsTheOtherBoardAndFixedCards() throws Exception {
		edt(() -> {
			// 30 dead cards and a second board leave few cards to draw, so a wrong draw shows soon.
			for (int c = 0; c < 30; c++)
				card(calc.deadCardPanel.cards, c).doClick();
			calc.boardPanel.doubleBoardCheckBox.doClick();
			assertTrue(calc.board2Panel.isVisible());
			for (int c = 30; c < 35; c++)
				card(calc.board2Panel.cards, c).doClick();
			// Card 30 is on board 2, so the same card is disabled on board 1.
			assertFalse(card(calc.boardPanel.cardButtons, 30).isEnabled());
			// Each of fifty rounds deals a random flop, fixes it, then deals a random turn and
			// river. The fixed flop must survive, and every card must be 35 or higher, the only
			// cards that are neither dead nor on board 2.
			for (int run = 0; run < 50; run++) {
				calc.boardPanel.randomButton1.doClick();
				int[] flop = CardPicker.selectedCardIndices();
				assertEquals(3, flop.length);
				calc.boardPanel.fixThreeCheckBox.setSelected(true);
				calc.boardPanel.randomButton2.doClick();
				calc.boardPanel.randomButton3.doClick();
				int[] board = CardPicker.selectedCardIndices();
				assertEquals(5, board.length);
				assertArrayEquals(flop, Arrays.copyOf(board, 3));
				for (int c : board)
					assertTrue(c >= 35, "drew a dead card or a card of board 2: " + c);
				calc.boardPanel.fixThreeCheckBox.setSelected(false);
			}
		});
	}

	@Test
	void secondBoardDealsAroundTheFirstAndTheDeadCards() throws Exception {
		edt(() -> {
			for (int c = 0; c < 30; c++)
				card(calc.deadCardPanel.cards, c).doClick();
			calc.boardPanel.doubleBoardCheckBox.doClick();
			for (int c = 30; c < 35; c++)
				card(calc.boardPanel.cardButtons, c).doClick();
			// Card 31 is on board 1, so it cannot be picked on board 2.
			assertFalse(card(calc.board2Panel.cards, 31).isEnabled());
			for (int run = 0; run < 50; run++) {
				calc.board2Panel.riverRandomButton.doClick();
				int[] board = PokerCardPanel.encodeSelectedCards();
				assertEquals(5, board.length);
				for (int c : board)
					assertTrue(c >= 35, "drew a dead card or a card of board 1: " + c);
			}
			// The same unticking rule as on board 1, checked for board 2's turn fix.
			calc.board2Panel.fixTurnCheck.setSelected(true);
			int[] board = PokerCardPanel.encodeSelectedCards();
			card(calc.board2Panel.cards, board[4]).doClick();
			card(calc.board2Panel.cards, board[3]).doClick();
			assertFalse(calc.board2Panel.fixTurnCheck.isSelected(), "a hidden Fix (turn) is unticked");
			calc.board2Panel.clearButton.doClick();
			assertEquals(0, PokerCardPanel.encodeSelectedCards().length);
		});
	}

	@Test
	void aCardTakenInOnePlaceIsDisabledInTheOthersUntilFreed() throws Exception {
		edt(() -> {
			// Card 50 is Ah, rank 12 and suit 2. Making it dead must disable it on both boards,
			// and card 12, 5c on board 1, must then be disabled among the dead cards.
			card(calc.deadCardPanel.cards, 50).doClick();
			assertArrayEquals(new int[] { 50 }, Deck.cardIndices());
			assertFalse(card(calc.boardPanel.cardButtons, 50).isEnabled());
			assertFalse(card(calc.board2Panel.cards, 50).isEnabled());
			card(calc.boardPanel.cardButtons, 12).doClick();
			assertFalse(card(calc.deadCardPanel.cards, 12).isEnabled());
			calc.boardPanel.clearButton.doClick();
			// Clearing board 1 frees card 12 and clicking card 50 again frees it, so both are
			// enabled everywhere again.
			card(calc.deadCardPanel.cards, 50).doClick();
			assertTrue(card(calc.deadCardPanel.cards, 12).isEnabled());
			assertTrue(card(calc.boardPanel.cardButtons, 50).isEnabled());
		});
	}

}
