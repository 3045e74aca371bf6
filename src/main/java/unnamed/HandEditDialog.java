/*
 * Shows a 4 by 13 card grid in a modal dialog and preloads it from the field's hand. Every toggle
 * runs the item listener, which refuses a seventh card, recolours the card and calls updateHand.
 * updateHand rewrites the label and enables OK only at exactly six cards. OK reads selectedHand
 * from HandEvaluator.allHands, so HandEvaluator.init must have run first. Cancel leaves
 * selectedHand null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Modal picker of one six-card hand. It starts from the field's hand when the field holds one; OK
 * with six cards chosen sets selectedHand to that hand's entry of allHands.
 */
public final class HandEditDialog extends JDialog {

	/** Indexed [suit][rank], rank from the Ace in column 0. */
	final CardToggle[][] cards = new CardToggle[4][13];
	private final JLabel handLabel = new JLabel(" ");
	private final JButton ok = new JButton("Ok");
	WeightedHand selectedHand;

	public HandEditDialog(Frame parent, boolean modal, JTextField field) {
		super(parent, modal);
		setTitle("Single hand");
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		setLayout(new MigLayout("insets 10"));
		JPanel grid = new JPanel(new MigLayout("wrap 13, gap 2, insets 5"));
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				CardToggle card = new CardToggle(rank, suit);
				cards[suit][rank] = card;
				card.addItemListener(e -> {
					// A seventh card is refused.
					if (card.isSelected() && chosen().length > 6)
						card.setSelected(false);
					// isSelected is read again here, so a card that was just refused is painted as
					// unselected.
					card.setForeground(card.isSelected() ? Color.WHITE : Color.BLACK);
					card.setBackground(card.isSelected() ? SuitPalette.FILLED_COLORS[card.suit] : SuitPalette.EMPTY_COLORS[card.suit]);
					updateHand();
				});
				grid.add(card, "w 30!,h 30!");
			}
		}
		WeightedHand current = RangeTextDialog.handOf(field.getText().trim());
		if (current != null) {
			for (int card : new int[] { current.hand.card0(), current.hand.card1(), current.hand.card2(), current.hand.card3(), current.hand.card4(), current.hand.card5() })
				cards[card % 4][12 - card / 4].setSelected(true);
		}
		// Preloading fires the listener only for cards it changes, and with no hand loaded it
		// fires nothing. The label and the OK button therefore still need setting here.
		updateHand();
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			int[] hand = chosen();
			selectedHand = HandEvaluator.allHands[HandUtils.handIndex(hand[0], hand[1], hand[2], hand[3], hand[4], hand[5])];
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		handLabel.setFont(handLabel.getFont().deriveFont(14f));
		add(grid, "wrap");
		add(handLabel, "wrap 10");
		add(ok, "right,split 2");
		add(cancel, "");
		pack();
		setLocationRelativeTo(null);
	}

	/** The chosen cards as rank * 4 + suit, ascending. */
	private int[] chosen() {
		int[] chosen = new int[52];
		int count = 0;
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 0; rank < 13; rank++) {
				if (cards[suit][rank].isSelected())
					chosen[count++] = (12 - rank) * 4 + suit;
			}
		}
		int[] result = Arrays.copyOf(chosen, count);
		Arrays.sort(result);
		return result;
	}

	private void updateHand() {
		int[] hand = chosen();
		ok.setEnabled(hand.length == 6);
		StringBuilder text = new StringBuilder("<html>");
		// Cards are listed from the highest down. Each suit colour is written as a six-digit hex
		// HTML colour with the alpha byte masked off.
		for (int i = hand.length - 1; i >= 0; i--)
			text.append(SuitPalette.ranks[hand[i] / 4]).append("<font color=").append(String.format("#%06x", SuitPalette.suitColors[hand[i] % 4].getRGB() & 0xFFFFFF)).append('>').append(SuitPalette.SUIT_LABELS[hand[i] % 4]).append("</font> ");
		handLabel.setText(hand.length == 0 ? " " : text.toString());
	}
}
