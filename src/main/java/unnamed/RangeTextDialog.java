/*
 * Collects a range text in a dialog and turns it into a list of entries of HandEvaluator.allHands.
 * The OK handler calls parse, which maps each index from HandEvaluator.parsePolynomial onto
 * allHands. Only a non-null result is stored in parsedHands before the dialog is disposed. handOf
 * is a separate lookup that turns one twelve-character hand into the same allHands entry through
 * HandUtils.handIndex.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog for typing a long range text. OK parses it into parsedHands and closes; a text that
 * does not parse is reported and the dialog stays open. Cancel leaves parsedHands null.
 */
public final class RangeTextDialog extends JDialog {
	/**
	 * Eight rows by fifty columns set the preferred size that pack uses, and line wrapping keeps a
	 * long text within that width.
	 */
	final JTextArea rangeText = new JTextArea(8, 50);
	List<WeightedHand> parsedHands;

	public RangeTextDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Range text");
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		setLayout(new MigLayout("insets 10"));
		rangeText.setLineWrap(true);
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// Leading and trailing whitespace is removed before parsing.
			List<WeightedHand> hands = parse(rangeText.getText().trim());
			if (hands == null) {
				JOptionPane.showMessageDialog(this, "The range text is not valid.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// parsedHands is assigned only here, after a successful parse, so closing the window
			// by its frame also leaves it null.
			parsedHands = hands;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		add(new JLabel("<html>A percentage (10% or 5-15%), or hands, rank patterns and classes separated by commas"
				+ "<br>(AsKsQhJhTd9c, AAKK**, [AK][QJ]T9)</html>"), "wrap");
		// The text area is the only cell that grows, so resizing the dialog enlarges it while the
		// label and the buttons keep their size.
		add(new JScrollPane(rangeText), "grow,push,wrap 10");
		// split 2 puts OK and Cancel together in one right-aligned cell.
		add(ok, "right,split 2");
		add(cancel, "");
		pack();
		// With null the dialog is centred on the screen rather than on the parent.
		setLocationRelativeTo(null);
	}

	/**
	 * The hands of a range text, in the order of their index; null when the text is not valid.
	 */
	static List<WeightedHand> parse(String text) {
		// A null from parsePolynomial means the text could not be read, and it is passed on as
		// null.
		IntList indices = HandEvaluator.parsePolynomial(text);
		if (indices == null)
			return null;
		List<WeightedHand> hands = new ArrayList<>(indices.size());
		for (int i = 0; i < indices.size(); i++)
			hands.add(HandEvaluator.allHands[indices.get(i)]);
		return hands;
	}

	/**
	 * The entry of allHands for six cards written like AsKsQhJhTd9c; null when the text is not six
	 * distinct cards.
	 */
	static WeightedHand handOf(String text) {
		// Each card takes two characters, a rank and then a suit, so any length other than twelve
		// is refused before the loop.
		if (text.length() != 12)
			return null;
		int[] cards = new int[6];
		long mask = 0;
		for (int i = 0; i < 6; i++) {
			int rank = "23456789TJQKA".indexOf(text.charAt(2 * i));
			int suit = "cdhs".indexOf(text.charAt(2 * i + 1));
			if (rank < 0 || suit < 0)
				return null;
			// Cards are numbered rank * 4 + suit, with 2 as rank 0 and c as suit 0: As is 12 * 4 +
			// 3 = 51, and 2c is 0.
			cards[i] = rank * 4 + suit;
			mask |= 1L << cards[i];
		}
		// A repeated card sets the same bit twice, so five bits instead of six are set and the
		// text is refused.
		if (Long.bitCount(mask) != 6)
			return null;
		// Sorting makes the written order irrelevant: AsKs... and KsAs... give the same index.
		Arrays.sort(cards);
		return HandEvaluator.allHands[HandUtils.handIndex(cards[0], cards[1], cards[2], cards[3], cards[4], cards[5])];
	}
}
