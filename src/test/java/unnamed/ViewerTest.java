/*
 * Tests the range viewer and the hand viewer of a row. Each test sets the row to two classes, puts
 * Ts on the board and makes 2c dead before opening a viewer. Both viewers must show only hands
 * free of those cards. Viewers are opened with invokeLater and found by polling, and every window
 * is disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RangeEditorTest.edt;
import static unnamed.RangeEditorTest.find;
import static unnamed.RangeEditorTest.on;
import static unnamed.RangeEditorTest.until;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The range viewer and the hand viewer of a row, with board and dead cards out of play. */
class ViewerTest {
	MultiwayEquityCalculator calc;
	RangeEditor row;

	@BeforeEach
	void window() throws Exception {
		edt(() -> {
			calc = new MultiwayEquityCalculator();
			calc.setVisible(true);
			row = calc.ranges[0];
			// 24 and 12 hands; the Ts on the board takes out the 6 of [AK][QJ]T9 whose ten is a spade
			row.rangeField.setText("[AK][QJ]T9, [AK][AK]QJ");
			// Card 35 is rank 8, suit 3: the Ts.
			BoardTest.card(calc.boardPanel.cardButtons, 35).doClick(); // Ts
			BoardTest.card(calc.deadCardPanel.cards, 0).doClick(); // 2c
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void rangeViewerShowsEachLiveClassWithItsWeightAndPlace() throws Exception {
		SwingUtilities.invokeLater(() -> new RangeViewerAction(row).actionPerformed(null));
		RangeViewer viewer = EquityTest.awaitWindow(RangeViewer.class);
		TableModel model = on(() -> find(viewer.getContentPane(), JTable.class, null).getModel());
		// The table may fill after the window shows, so the test waits for both class rows.
		until(() -> model.getRowCount() == 2);
		edt(() -> {
			float total = 0;
			for (int r = 0; r < 2; r++) {
				String label = (String) model.getValueAt(r, 1);
				// 24 minus 6 spade-ten hands leaves 18 for the first class; the second class has
				// no ten or deuce and keeps all 12.
				assertEquals(label.equals("[AK][QJ]T9") ? 18f : 12f, (Float) model.getValueAt(r, 2), label);
				float percentile = (Float) model.getValueAt(r, 3);
				assertTrue(percentile > 0 && percentile < 5, label + " at " + percentile);
				total += (Float) model.getValueAt(r, 2);
			}
			assertEquals(30f, total);
			String summary = find(viewer.getContentPane(), JLabel.class, null).getText();
			// 30 of the C(50, 6) hands of the live cards; 2 of the classes
			assertTrue(summary.contains(">30</font> / 15890700"), summary);
			assertTrue(summary.contains(">2</font> / "), summary);
		});
	}

	@Test
	void handViewerListsTheSameLiveHandsStrongestFirst() throws Exception {
		SwingUtilities.invokeLater(() -> new HandViewerAction(row).actionPerformed(null));
		HandViewer viewer = EquityTest.awaitWindow(HandViewer.class);
		edt(() -> {
			assertEquals(30, viewer.hands.length);
			assertEquals(30, find(viewer.getContentPane(), JList.class, null).getModel().getSize());
			for (int i = 1; i < viewer.hands.length; i++)
				assertTrue(viewer.hands[i - 1].comboCount <= viewer.hands[i].comboCount);
			for (WeightedHand hand : viewer.hands)
				assertTrue(!hand.hand.toString().contains("Ts") && !hand.hand.toString().contains("2c"));
		});
	}
}
