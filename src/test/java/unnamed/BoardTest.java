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

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Cards are rank * 4 + suit with 2 as rank 0; grids are [suit][12 - rank]. */
	static CardToggle card(CardToggle[][] grid, int card) {
		return grid[card % 4][12 - card / 4];
	}

	@Test
	void pickingFillsTheBoardInOrderAndRefusesASixthCard() throws Exception {
		int[] picks = { 51, 0, 20, 33, 46, 7 };
		edt(() -> {
			for (int i = 0; i < 3; i++)
				card(calc.boardPanel.cardButtons, picks[i]).doClick();
			assertTrue(calc.boardPanel.fixThreeCheckBox.isVisible());
			assertFalse(calc.boardPanel.fixFourCheckBox.isVisible());
			for (int i = 3; i < 6; i++)
				card(calc.boardPanel.cardButtons, picks[i]).doClick();
			assertArrayEquals(Arrays.copyOf(picks, 5), CardPicker.selectedCardIndices());
			assertFalse(card(calc.boardPanel.cardButtons, 7).isSelected());
			assertTrue(card(calc.boardPanel.cardButtons, 33).markedFour);
			assertTrue(card(calc.boardPanel.cardButtons, 46).markedFive);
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
			assertFalse(card(calc.boardPanel.cardButtons, 30).isEnabled());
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
			assertFalse(card(calc.board2Panel.cards, 31).isEnabled());
			for (int run = 0; run < 50; run++) {
				calc.board2Panel.riverRandomButton.doClick();
				int[] board = PokerCardPanel.encodeSelectedCards();
				assertEquals(5, board.length);
				for (int c : board)
					assertTrue(c >= 35, "drew a dead card or a card of board 1: " + c);
			}
			calc.board2Panel.clearButton.doClick();
			assertEquals(0, PokerCardPanel.encodeSelectedCards().length);
		});
	}

	@Test
	void aCardTakenInOnePlaceIsDisabledInTheOthersUntilFreed() throws Exception {
		edt(() -> {
			card(calc.deadCardPanel.cards, 50).doClick();
			assertArrayEquals(new int[] { 50 }, Deck.cardIndices());
			assertFalse(card(calc.boardPanel.cardButtons, 50).isEnabled());
			assertFalse(card(calc.board2Panel.cards, 50).isEnabled());
			card(calc.boardPanel.cardButtons, 12).doClick();
			assertFalse(card(calc.deadCardPanel.cards, 12).isEnabled());
			calc.boardPanel.clearButton.doClick();
			card(calc.deadCardPanel.cards, 50).doClick();
			assertTrue(card(calc.deadCardPanel.cards, 12).isEnabled());
			assertTrue(card(calc.boardPanel.cardButtons, 50).isEnabled());
		});
	}

	@Test
	void drawsAreDistinctAndOutsideTheExcludedCards() {
		int[] excluded = new int[45];
		for (int i = 0; i < 45; i++)
			excluded[i] = i + 7;
		for (int run = 0; run < 200; run++) {
			int[] five = HandEvaluator.drawCards(excluded);
			assertEquals(5, Arrays.stream(five).distinct().filter(c -> c < 7).count());
			int one = HandEvaluator.drawCard(new int[] { 0, 1, 2, 3, 4 }, excluded);
			assertTrue(one == 5 || one == 6);
		}
		assertEquals(20358520, HandEvaluator.choose(52, 6));
		assertEquals(0, HandEvaluator.choose(3, 4));
	}
}
