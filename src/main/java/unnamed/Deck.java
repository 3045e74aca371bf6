/*
 * Builds the dead-card panel as a 4 by 13 grid of CardToggles and keeps the static selectedCards
 * list in step with the toggles. Each toggle recolours its card, adds or removes the card's name,
 * and then calls the calculator's deadCardChanged. cardIndices turns the stored names into card
 * numbers. setCardsEnabled and setCardEnabled let another grid with the same layout grey out cards
 * here.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The dead-card panel: a 52-card grid whose chosen cards are out of play. Like the board pickers,
 * the selection is static, so the static accessors read it from anywhere.
 */
public final class Deck extends JPanel {

	/** Names of the dead cards, such as "As", in the order chosen. */
	static ArrayList<String> selectedCards = new ArrayList<>();

	/** Indexed [suit][rank], rank from the Ace in column 0, as in the board pickers. */
	final CardToggle[][] cards = new CardToggle[4][13];

	Deck(MultiwayEquityCalculator calc) {
		// Reset on construction, so a new Deck starts with no dead cards even though the list is
		// static.
		selectedCards = new ArrayList<>();
		setLayout(new MigLayout("insets 0"));
		JLabel label = new JLabel("Dead cards:");
		label.setFont(label.getFont().deriveFont(14f));
		add(label, "gapleft 5,wrap 2");
		JPanel grid = new JPanel(new MigLayout("center,wrap 13, gap 2, insets 5"));
		grid.setBorder(BorderFactory.createEtchedBorder());
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				CardToggle card = new CardToggle(rank, suit);
				cards[suit][rank] = card;
				grid.add(card, "w 30!,h 30!");
				card.addItemListener(e -> {
					boolean removed = e.getStateChange() == ItemEvent.DESELECTED;
					card.setForeground(removed ? Color.BLACK : Color.WHITE);
					card.setBackground(removed ? SuitPalette.EMPTY_COLORS[card.suit] : SuitPalette.FILLED_COLORS[card.suit]);
					if (removed)
						selectedCards.remove(card.getName());
					else
						selectedCards.add(card.getName());
					// The calculator is told after the list is updated, so cardIndices already
					// includes this change when the calculator reads it.
					calc.deadCardChanged(card.rank, card.suit, removed);
				});
			}
		}
		add(grid, "");
	}

	/**
	 * The dead cards as rank * 4 + suit, 2 as rank 0, in the order chosen.
	 */
	public static int[] cardIndices() {
		int[] indices = new int[selectedCards.size()];
		for (int i = 0; i < indices.length; i++)
			indices[i] = HandUtils.parseCard(selectedCards.get(i));
		return indices;
	}

	/**
	 * Enables or disables this grid's cards at the positions selected in the given grid.
	 */
	public final void setCardsEnabled(CardToggle[][] other, boolean flag) {
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				// Cards that are not selected in other keep whatever state they already have.
				if (other[suit][rank].isSelected())
					cards[suit][rank].setEnabled(flag);
			}
		}
	}

	/** rank 0 is the Ace column. */
	public final void setCardEnabled(int rank, int suit, boolean flag) {
		cards[suit][rank].setEnabled(flag);
	}
}
