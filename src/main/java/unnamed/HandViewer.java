/*
 * Sorts a copy of the given hands once and shows them through a list model that reads that array,
 * with the hand count in a label above the scroll pane.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Modal list of a range's single hands, strongest first by WeightComparator.
 */
public final class HandViewer extends JDialog {
	final WeightedHand[] hands;

	@SuppressWarnings("unchecked")
	public HandViewer(WeightedHand[] range, Frame frame, boolean modal) {
		super(frame, modal);
		setTitle("Hand Viewer");
		setSize(300, 600);
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		setLayout(new MigLayout("insets 2"));
		// Sorting a clone leaves the caller's array in its own order.
		hands = range.clone();
		Arrays.sort(hands, new WeightComparator());
		// The texts are made as rows are shown, so a large range needs no string per hand.
		JList<String> list = new JList<>(new AbstractListModel<String>() {
			public int getSize() {
				return hands.length;
			}

			public String getElementAt(int index) {
				return hands[index].hand.toString();
			}
		});
		list.setFont(new Font("Monospaced", Font.PLAIN, 14));
		// A prototype cell sets every row's size from this one text, so the list does not measure
		// each hand to lay itself out.
		list.setPrototypeCellValue("AsKsQsJsTs9s");
		add(new JLabel("Hands: " + hands.length), "wrap");
		add(new JScrollPane(list), "push,grow");
		setLocationRelativeTo(null);
	}
}
