/*
 * Builds a Swing panel for choosing up to five board cards from a 4 by 13 grid of toggles, showing
 * them in order in five labels, and drawing random flop, turn or river cards. CardItemListener
 * keeps selectedCards, selectedCount, card colours, markers, board labels and the two Fix boxes in
 * step with each toggle change. ButtonActionListener changes the board only through setSelected
 * and relies on that bookkeeping. Grid positions run [suit][column] with ranks descending from
 * ace, while drawn and encoded cards use 4 * rank + suit with ranks ascending from two.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class PokerCardPanel extends JPanel {
	/**
	 * Both colour arrays and suitLabels are indexed by suit in the order clubs, diamonds, hearts,
	 * spades, matching the "cdhs" strings used when parsing names.
	 */
	protected final Color[] unselectedColors = { new Color(12579202), new Color(12248063), new Color(16759738), new Color(14671064) };

	protected final Color[] selectedColors = { new Color(0x1B8904), new Color(0x0672D8), new Color(0xEE0000), new Color(0x575757) };

	String[] suitLabels = { "<font color=green>&clubs;</font>", "<font color=blue>&diams;</font>", "<font color=red>&hearts;</font>", "<font color=black>&spades;</font>" };

	/**
	 * The first index is the suit row and the second the column, whose rank runs from ace at 0
	 * down to two at 12.
	 */
	protected final CardToggle[][] cards = new CardToggle[4][13];
	private JLabel[] boardLabels = new JLabel[5];

	/**
	 * Rises and falls together with selectedCards in the item listener; the buttons read it to
	 * decide which streets to redraw.
	 */
	protected int selectedCount = 0;
	/**
	 * Holds card names in the order they were picked, so position 3 is the turn and position 4 the
	 * river. Being static, it is shared by every instance, and each constructor replaces it.
	 */
	public static ArrayList<String> selectedCards = new ArrayList<>();
	JButton clearButton;
	JButton flopRandomButton;
	JButton turnRandomButton;
	JButton riverRandomButton;
	JCheckBox fixFlopCheck;
	JCheckBox fixTurnCheck;

	private int boardSize = 0;
	private ArrayList<String> selectionHistory = new ArrayList<>();
	private ImageIcon flopIcon;
	private ImageIcon altFlopIcon;
	private ImageIcon turnIcon;
	private ImageIcon riverIcon;

	public final int getSelectedCount() {
		return selectedCount;
	}

	boolean updating = false;

	List<BoardListener> boardListeners = new ArrayList<BoardListener>();
	private List<TableListener> tableListeners = new ArrayList<TableListener>();
	List<RefreshTask> refreshTasks = new ArrayList<RefreshTask>();
	/**
	 * When false, concatCards returns its first array unchanged.
	 */
	boolean appendEnabled = false;

	PokerCardPanel() {
		setLayout(new MigLayout(new LC().gridGap("0", "0").wrapAfter(2)));

		// Starts from an empty board, dropping names left by an earlier panel.
		selectedCards = new ArrayList<String>();

		JLabel boardLabel2 = new JLabel("Board 2");

		for (int i = 0; i < boardLabels.length; i++) {
			boardLabels[i] = new JLabel("<html>");
			boardLabels[i].setBackground(Theme.labelBackground);
			boardLabels[i].setOpaque(true);
			boardLabels[i].setFont(boardLabels[i].getFont().deriveFont(14f));
		}

		JLabel boardLabel = new JLabel("Board cards:");
		boardLabel.setFont(boardLabel.getFont().deriveFont(14f));
		add(boardLabel, "split 7,gapleft 5");

		add(boardLabels[0], "split 6,gapleft 30,h 28!,w 28!");
		add(boardLabels[1], "gapleft 0,h 28!,w 28!");
		add(boardLabels[2], "gapleft 0,h 28!,w 28!");
		// The wider gap before the fourth label sets the turn and river slots apart from the flop.
		add(boardLabels[3], "gapleft 5,h 28!,w 28!");
		add(boardLabels[4], "gapleft 0,h 28!,w 28!");
		add(boardLabel2, "gapleft 45,h 28!,wrap 2");

		for (int i = 0; i < 5; i++) {
			setBoardText("", i);
			boardLabels[i].setBorder(new LineBorder(Theme.borderColor, 2));
		}

		JPanel cardPanel = new JPanel();
		cardPanel.setLayout(new MigLayout("center,wrap 13, gap 2, insets 5"));
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 13; col++) {
				cards[row][col] = new CardToggle(col, row);
				cardPanel.add(cards[row][col], "w 30!,h 30!");
				// Each toggle gets its own listener, and all of them update the shared panel
				// state.
				cards[row][col].addItemListener(new CardItemListener());
			}
		}

		add(cardPanel, "");
		cardPanel.setBorder(BorderFactory.createEtchedBorder());

		// The icons are loaded before the buttons are built because the Random buttons take them
		// in their constructors; a missing image leaves a text-only button.
		flopIcon = loadIcon("/images/f.png");
		altFlopIcon = loadIcon("/images/f1.png");
		turnIcon = loadIcon("/images/t.png");
		riverIcon = loadIcon("/images/r.png");

		JPanel clearPanel = new JPanel();
		clearPanel.setLayout(new MigLayout("insets 5"));
		clearButton = new JButton("Clear");
		clearButton.setFocusable(false);
		clearButton.setToolTipText("Clear boards");
		clearButton.setBorder(new CompoundBorder(Theme.buttonBorder, new EmptyBorder(1, 1, 1, 1)));
		flopRandomButton = new JButton("Random", flopIcon);
		flopRandomButton.setBorder(new CompoundBorder(Theme.buttonBorder, new EmptyBorder(1, 1, 1, 1)));
		flopRandomButton.setIconTextGap(5);
		flopRandomButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		turnRandomButton = new JButton("Random", turnIcon);
		turnRandomButton.setBorder(new CompoundBorder(Theme.buttonBorder, new EmptyBorder(1, 1, 1, 1)));
		turnRandomButton.setIconTextGap(5);
		turnRandomButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		riverRandomButton = new JButton("Random", riverIcon);
		riverRandomButton.setBorder(new CompoundBorder(Theme.buttonBorder, new EmptyBorder(1, 1, 1, 1)));
		riverRandomButton.setIconTextGap(5);
		riverRandomButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		fixFlopCheck = new JCheckBox("Fix");
		fixTurnCheck = new JCheckBox("Fix");
		fixFlopCheck.setVisible(false);
		fixTurnCheck.setVisible(false);
		clearPanel.add(clearButton, "w 78!,wrap");
		clearPanel.add(flopRandomButton, "split 2");
		clearPanel.add(fixFlopCheck, "wrap");
		clearPanel.add(turnRandomButton, "split 2");
		clearPanel.add(fixTurnCheck, "wrap");
		clearPanel.add(riverRandomButton, "wrap 5");
		add(clearPanel, "wrap 5");

		ButtonActionListener actionListener = new ButtonActionListener();
		clearButton.addActionListener(actionListener);
		flopRandomButton.addActionListener(actionListener);
		turnRandomButton.addActionListener(actionListener);
		riverRandomButton.addActionListener(actionListener);

	}

	final class ButtonActionListener implements ActionListener {
		private PokerCardPanel panel = PokerCardPanel.this;

		@Override
		public final void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			// A full random board is drawn on every click, before the source button is checked;
			// only the first three, four or five codes are used, and the Clear path ignores them.
			int[] excluded = panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices());
			final int[] cards = HandEvaluator.drawCards(excluded);
			panel.updating = false;
			if (source == panel.clearButton) {
				// Returning here skips notifyRefresh, so clearing an empty board notifies no
				// listener.
				if (selectedCards.size() == 0)
					return;
				panel.updating = true;
				for (int outerIdx = 0; outerIdx < 4; ++outerIdx) {
					for (int innerIdx = 0; innerIdx < 13; ++innerIdx) {
						if (panel.cards[outerIdx][innerIdx].isSelected())
							panel.cards[outerIdx][innerIdx].setSelected(false);
					}
				}
				panel.updating = false;
			}
			else if (source == panel.flopRandomButton) {
				// With three cards, only an unchecked flop Fix allows a redraw; with more, either
				// Fix box being checked keeps the board. For example, four cards with turn Fix
				// checked stay unchanged, while with no box checked they are all replaced by a new
				// three-card flop.
				if (panel.selectedCount != 3) {
					if (panel.selectedCount < 4 || (!panel.fixTurnCheck.isSelected() && !panel.fixFlopCheck.isSelected())) {
						panel.updating = true;
						for (int outerIdx = 0; outerIdx < 4; ++outerIdx) {
							for (int innerIdx = 0; innerIdx < 13; ++innerIdx)
								panel.cards[outerIdx][innerIdx].setSelected(false);
						}
						int card0 = cards[0];
						int card1 = cards[1];
						int card2 = cards[2];
						// A code c maps to row c % 4 and column 12 - c / 4; for example code 50
						// ("Ah") lands on cards[2][0], the same cell parseCard gives for "Ah".
						panel.cards[card0 % 4][12 - card0 / 4].setSelected(true);
						panel.cards[card1 % 4][12 - card1 / 4].setSelected(true);
						panel.cards[card2 % 4][12 - card2 / 4].setSelected(true);
						panel.updating = false;
					}
				}
				else if (!panel.fixFlopCheck.isSelected()) {
					panel.updating = true;
					for (int outerIdx = 0; outerIdx < 4; ++outerIdx) {
						for (int innerIdx = 0; innerIdx < 13; ++innerIdx)
							panel.cards[outerIdx][innerIdx].setSelected(false);
					}
					int card0 = cards[0];
					int card1 = cards[1];
					int card2 = cards[2];
					panel.cards[card0 % 4][12 - card0 / 4].setSelected(true);
					panel.cards[card1 % 4][12 - card1 / 4].setSelected(true);
					panel.cards[card2 % 4][12 - card2 / 4].setSelected(true);
					panel.updating = false;
				}
				notifyRefresh();
				return;
			}
			else if (source == panel.turnRandomButton) {
				// With the flop fixed, three cards get a turn added, four get the turn redrawn,
				// and five lose river and turn before one new turn is drawn; a checked turn Fix
				// blocks the last two cases.
				if (panel.fixFlopCheck.isSelected()) {
					if (panel.getSelectedCount() == 3) {
						// drawCard receives the current selection encoded, plus the pool from
						// concatCards.
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					else if (panel.getSelectedCount() == 4 && !panel.fixTurnCheck.isSelected()) {
						// Unselecting the most recently picked card removes the current turn so
						// that a new one can take its place.
						int[] cardsPicked = parseCard(selectedCards.get(panel.selectedCount - 1));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					else if (panel.getSelectedCount() == 5 && !panel.fixTurnCheck.isSelected()) {
						// The order matters: each setSelected(false) runs CardItemListener at once
						// and removes the name from selectedCards, so dropping index 4 first
						// leaves the turn still at index 3.
						panel.updating = true;
						int[] cardsPicked = parseCard(selectedCards.get(4));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						cardsPicked = parseCard(selectedCards.get(3));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
						panel.updating = false;
					}
				}
				else {
					boolean reshuffle;
					// The four cards are redrawn unless the turn is fixed with four or five cards
					// already shown; for example five cards with turn Fix checked give reshuffle
					// false, while three cards always give true.
					if (panel.selectedCount != 4) {
						reshuffle = panel.selectedCount != 5 || !panel.fixTurnCheck.isSelected();
					}
					else {
						reshuffle = !panel.fixTurnCheck.isSelected();
					}

					if (reshuffle) {
						panel.updating = true;
						for (int outerIdx = 0; outerIdx < 4; ++outerIdx) {
							for (int innerIdx = 0; innerIdx < 13; ++innerIdx)
								panel.cards[outerIdx][innerIdx].setSelected(false);
						}
						int card0 = cards[0];
						int card1 = cards[1];
						int card2 = cards[2];
						int card3 = cards[3];
						panel.cards[card0 % 4][12 - card0 / 4].setSelected(true);
						panel.cards[card1 % 4][12 - card1 / 4].setSelected(true);
						panel.cards[card2 % 4][12 - card2 / 4].setSelected(true);
						panel.cards[card3 % 4][12 - card3 / 4].setSelected(true);
						panel.updating = false;
					}
				}
				notifyRefresh();
				return;
			}
			else {
				if (source != panel.riverRandomButton)
					return;

				// A fixed turn keeps the first four cards: with four cards a river is added, with
				// five the river is replaced, and any other count changes nothing.
				if (panel.fixTurnCheck.isSelected()) {
					if (panel.selectedCount == 4) {
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					else if (panel.selectedCount == 5) {
						panel.updating = true;
						int[] cardsPicked = parseCard(selectedCards.get(panel.selectedCount - 1));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
						panel.updating = false;
					}
				}
				else if (panel.fixFlopCheck.isSelected()) {
					panel.updating = true;
					// With only a flop on the board, both the turn and the river are drawn.
					if (panel.selectedCount == 3) {
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
						// The selection is re-encoded after the first addition, so the second
						// drawCard call sees the new turn.
						card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					else if (panel.selectedCount == 4) {
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					else if (panel.selectedCount == 5) {
						// The deselect listener lowers selectedCount and drops the name straight
						// away, so this same expression yields the river at index 4 the first time
						// and the turn at index 3 the second; both are then drawn again.
						int[] cardsPicked = parseCard(selectedCards.get(panel.selectedCount - 1));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						cardsPicked = parseCard(selectedCards.get(panel.selectedCount - 1));
						panel.cards[cardsPicked[1]][cardsPicked[0]].setSelected(false);
						int card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
						card = HandEvaluator.drawCard(encodeSelectedCards(), panel.concatCards(Deck.cardIndices(), CardPicker.selectedCardIndices()));
						panel.cards[card % 4][12 - card / 4].setSelected(true);
					}
					panel.updating = false;
				}
				else {
					// With no Fix box checked, all five cards are replaced.
					panel.updating = true;
					for (int outerIdx = 0; outerIdx < 4; ++outerIdx) {
						for (int innerIdx = 0; innerIdx < 13; ++innerIdx)
							panel.cards[outerIdx][innerIdx].setSelected(false);
					}
					int card0 = cards[0];
					int card1 = cards[1];
					int card2 = cards[2];
					int card3 = cards[3];
					int card4 = cards[4];
					panel.cards[card0 % 4][12 - card0 / 4].setSelected(true);
					panel.cards[card1 % 4][12 - card1 / 4].setSelected(true);
					panel.cards[card2 % 4][12 - card2 / 4].setSelected(true);
					panel.cards[card3 % 4][12 - card3 / 4].setSelected(true);
					panel.cards[card4 % 4][12 - card4 / 4].setSelected(true);
					panel.updating = false;
				}
			}
			notifyRefresh();
		}
	}

	/**
	 * Returns baseCards itself when appending is off; otherwise it returns a new array holding
	 * baseCards followed by extraCards, so {1,2} and {3} give {1,2,3}.
	 */
	public final int[] concatCards(int[] baseCards, int[] extraCards) {
		if (!this.appendEnabled)
			return baseCards;
		int[] combinedCards = new int[baseCards.length + extraCards.length];
		System.arraycopy(baseCards, 0, combinedCards, 0, baseCards.length);
		System.arraycopy(extraCards, 0, combinedCards, baseCards.length, extraCards.length);
		return combinedCards;
	}

	public final CardToggle[][] getCards() {
		return cards;
	}

	/**
	 * Returns {rank column, suit row} for a name, so "Ah" gives {0, 2}. A character missing from
	 * the lookup strings gives -1, and a name shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int[] parseCard(String cardNotation) {
		int[] cardIndex = new int[2];
		String rankChars = "AKQJT98765432";
		String suitChars = "cdhs";
		cardIndex[0] = rankChars.indexOf(cardNotation.substring(0, 1));
		cardIndex[1] = suitChars.indexOf(cardNotation.substring(1, 2));
		return cardIndex;
	}

	public final void setBoardText(String text, int boardIndex) {
		boardLabels[boardIndex].setText(text);
	}

	/**
	 * Looks the path up as a class resource; when it is absent, the method prints a message and
	 * returns null.
	 */
	private ImageIcon loadIcon(String path) {
		URL resourceURL = this.getClass().getResource(path);
		if (resourceURL != null) {
			return new ImageIcon(resourceURL);
		}
		System.err.println("Couldn't find file: " + path);
		return null;
	}

	public final class CardItemListener implements ItemListener {
		private PokerCardPanel panel = PokerCardPanel.this;

		public CardItemListener() {

		}

		@Override
		public final void itemStateChanged(ItemEvent event) {
			CardToggle card = (CardToggle) event.getSource();
			String name = card.getName();
			int state = event.getStateChange();
			// Every registered refresh task runs on each item event, before the selection state is
			// checked.
			for (RefreshTask refreshTask : this.panel.refreshTasks) {
				refreshTask.refresh();
			}
			// The contains check makes this branch skip toggles that were never recorded, such as
			// one turned off straight after being refused as a sixth card.
			if ((state == ItemEvent.DESELECTED) && (this.panel.selectedCount > 0) && (PokerCardPanel.selectedCards.contains(name))) {
				// The last argument true reports the card as free again, while selecting reports
				// false.
				this.panel.notifyCardChanged(card.rank, card.suit, true);
				panel.selectedCount--;
				card.setForeground(Color.BLACK);
				card.setBackground(panel.unselectedColors[card.suit]);
				// The Fix boxes follow the remaining count: below three both are hidden and
				// cleared, exactly three shows only flop Fix, and four shows both.
				if (panel.selectedCount < 3) {
					panel.fixFlopCheck.setVisible(false);
					panel.fixFlopCheck.setSelected(false);
					panel.fixTurnCheck.setVisible(false);
					panel.fixTurnCheck.setSelected(false);
				}
				else if (panel.selectedCount == 3) {
					panel.fixFlopCheck.setVisible(true);
					panel.fixTurnCheck.setVisible(false);
					panel.fixTurnCheck.setSelected(false);
				}
				else {
					panel.fixFlopCheck.setVisible(true);
					panel.fixTurnCheck.setVisible(true);
				}
				PokerCardPanel.selectedCards.remove(name);
				// All turn and river markers are cleared and rebuilt from the shortened list, so
				// the card that is now fourth gets the turn marker.
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 13; col++) {
						panel.cards[row][col].markedFour = false;
						panel.cards[row][col].markedFive = false;
						panel.cards[row][col].markedAny = false;
						panel.cards[row][col].repaint();
					}
				}
				if (PokerCardPanel.selectedCards.size() == 4)
					for (int row = 0; row < 4; row++) {
						for (int col = 0; col < 13; col++) {
							if (PokerCardPanel.selectedCards.get(3).equals(this.panel.cards[row][col].getName())) {
								panel.cards[row][col].markedFour = true;
								panel.cards[row][col].markedAny = true;
							}
						}
					}
				if (PokerCardPanel.selectedCards.size() == 5)
					for (int row = 0; row < 4; row++) {
						for (int col = 0; col < 13; col++) {
							if (PokerCardPanel.selectedCards.get(4).equals(this.panel.cards[row][col].getName())) {
								panel.cards[row][col].markedFive = true;
								panel.cards[row][col].markedAny = true;
							}
						}
					}
				// The labels are rewritten from the list, so the remaining cards close up to the
				// left and unused slots go blank.
				for (int col = 0; col < PokerCardPanel.this.boardLabels.length; col++) {
					if (col < PokerCardPanel.selectedCards.size()) {
						this.panel.setBoardText(formatCard(selectedCards.get(col)), col);
					}
					else {
						this.panel.setBoardText("", col);
					}
				}
			}
			if (state == ItemEvent.SELECTED) {
				// A sixth pick is refused because the toggle is turned back off below. That
				// deselection is then ignored by the branch above, since the name was never added.
				if (this.panel.selectedCount < 5) {
					this.panel.notifyCardChanged(card.rank, card.suit, false);
				}
				if (this.panel.selectedCount < 5) {
					this.panel.selectedCount += 1;
					card.setForeground(Color.WHITE);
					card.setBackground(panel.selectedColors[card.suit]);
					if (this.panel.selectedCount >= 3) {
						this.panel.fixFlopCheck.setVisible(true);
						if (this.panel.selectedCount >= 4) {
							this.panel.fixTurnCheck.setVisible(true);
						}
					}
					selectedCards.add(name);
					// The card that becomes fourth is marked as the turn, and the fifth as the
					// river.
					if (PokerCardPanel.selectedCards.size() == 4) {
						card.markedAny = true;
						card.markedFour = true;
					}
					if (PokerCardPanel.selectedCards.size() == 5) {
						card.markedAny = true;
						card.markedFive = true;
					}
					for (int col = 0; col < PokerCardPanel.this.boardLabels.length; col++) {
						if (col < PokerCardPanel.selectedCards.size()) {
							this.panel.setBoardText(formatCard(selectedCards.get(col)), col);
						}
						else {
							this.panel.setBoardText("", col);
						}
					}
				}
				else if (card.isSelected()) {
					card.setSelected(false);
					return;
				}
			}
		}

		/**
		 * Builds an HTML label from the rank character and the coloured suit symbol, so "Td" gives
		 * "<html>T" followed by the blue diamond entry; an unknown suit letter falls back to
		 * clubs.
		 */
		private String formatCard(String cardName) {
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			sb.append(cardName.substring(0, 1));
			String suitLetter = cardName.substring(1, 2);
			int suitIndex = (suitLetter.equals("c")) ? 0 : 0;
			suitIndex = (suitLetter.equals("d")) ? 1 : suitIndex;
			suitIndex = (suitLetter.equals("h")) ? 2 : suitIndex;
			suitIndex = (suitLetter.equals("s")) ? 3 : suitIndex;
			sb.append(panel.suitLabels[suitIndex]);
			return sb.toString();
		}
	}

	/**
	 * Encodes selectedCards in pick order with ranks counted up from 2 and suits in the order c,
	 * d, h, s, so "2c" is 0 and "Ah" is 12 * 4 + 2 = 50.
	 */
	public static int[] encodeSelectedCards() {
		int[] encodedCards = new int[selectedCards.size()];
		String rankChars = "23456789TJQKA";
		String suitChars = "cdhs";
		int index = 0;
		// each card is encoded as 4 * rank + suit
		for (String card : selectedCards) {
			int rank = rankChars.indexOf(card.substring(0, 1));
			int suit = suitChars.indexOf(card.substring(1, 2));
			encodedCards[(index++)] = (rank * 4 + suit);
		}
		return encodedCards;
	}

	/**
	 * Each selected toggle is turned off one at a time, so CardItemListener updates the list, the
	 * count and the labels for each one.
	 */
	public final void clearSelection() {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 13; col++) {
				if (this.cards[row][col].isSelected()) {
					this.cards[row][col].setSelected(false);
				}
			}
		}
	}

	public final void notifyRefresh() {
		for (BoardListener listener : boardListeners) {
			listener.refresh();
		}
	}

	/**
	 * Board listeners receive true as the fourth argument and table listeners receive false; the
	 * third argument tells whether the card became available.
	 */
	public final void notifyCardChanged(int rank, int suit, boolean active) {
		for (BoardListener listener : boardListeners) {
			listener.cardChanged(rank, suit, active, true);
		}
		for (TableListener listener : tableListeners) {
			listener.cardChanged(rank, suit, active, false);
		}
	}

	/**
	 * Indexes the grid as [suit][rank], so rank here is the column position in the grid.
	 */
	public final void setCardEnabled(int rank, int suit, boolean enabled) {
		cards[suit][rank].setEnabled(enabled);
	}
}
