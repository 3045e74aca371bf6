/*
 * A square toggle button that shows one card's rank over its suit's colour. It paints its own
 * background, so the colour shows even with content filling turned off. When the card is marked as
 * turn or river, white dots are drawn over it. Owners recolour it on each toggle through
 * setForeground and setBackground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * One card of a card grid. rank is the grid column, Ace first; suit follows "cdhs".
 */
public final class CardToggle extends JToggleButton {
	private static final String RANKS = "AKQJT98765432";
	private static final String SUITS = "cdhs";

	final int rank;
	final int suit;
	/** The card is the board's fourth (turn) or fifth (river); markedAny is set with either. */
	boolean markedFour;
	boolean markedFive;
	boolean markedAny;

	public CardToggle(int rank, int suit) {
		this.rank = rank;
		this.suit = suit;
		// The name, such as "As", is the card's text key: Deck stores it and HandUtils.parseCard
		// reads it back.
		setName("" + RANKS.charAt(rank) + SUITS.charAt(suit));
		setText("" + RANKS.charAt(rank));
		setContentAreaFilled(false);
		setOpaque(false);
		// Not focusable, so clicking a card leaves keyboard focus where it was.
		setFocusable(false);
		setMargin(new Insets(0, 0, 0, 0));
		setForeground(Color.BLACK);
		setBackground(SuitPalette.EMPTY_COLORS[suit]);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The look paints no background for an unfilled, transparent button: the suit colour, or
		// grey while the card is taken elsewhere, is painted here.
		g.setColor(isEnabled() ? getBackground() : CellColors.EMPTY);
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
		if (markedAny) {
			// A small corner tab: one dot for the turn, two for the river.
			g.setColor(Color.WHITE);
			g.fillOval(2, 2, 4, 4);
			if (markedFive)
				g.fillOval(8, 2, 4, 4);
		}
	}
}
