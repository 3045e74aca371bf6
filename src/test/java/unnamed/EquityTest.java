/*
 * End-to-end tests that press buttons of a visible main window and inspect the windows those
 * buttons open. Before each test every window is disposed and settings.ini is deleted, and then
 * the main window is built on the event thread. Buttons are pressed with invokeLater, and
 * awaitWindow polls for the window that results. Each run is awaited through its future,
 * simulation or calculator, before its results are read on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RangeEditorTest.edt;
import static unnamed.RangeEditorTest.find;
import static unnamed.RangeEditorTest.on;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window's buttons: Equity, Flop equity, Settings and About. */
class EquityTest {
	MultiwayEquityCalculator calc;

	@BeforeEach
	void window() throws Exception {
		for (Window w : Window.getWindows())
			w.dispose();
		// Deleting settings.ini makes the window start from built-in values rather than from a
		// file written by another test.
		new java.io.File(MultiwayEquityCalculator.settingsDir, "settings.ini").delete();
		edt(() -> {
			calc = new MultiwayEquityCalculator();
			calc.setVisible(true);
		});
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T awaitWindow(Class<T> type) throws Exception {
		// Polls up to 400 times, 50 ms apart (about twenty seconds), and returns the first showing
		// window of the type.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing())
					return (T) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	void press(String text) throws Exception {
		// invokeLater rather than invokeAndWait, so a click that opens a modal dialog does not
		// keep the test thread waiting until that dialog closes.
		SwingUtilities.invokeLater(() -> find(calc, AbstractButton.class, text).doClick());
	}

	@Test
	void equityOfAMadeRoyalFlushIsAllAndTheNextCardTableFills() throws Exception {
		// A one-second limit keeps the next-card run short.
		Settings.nextCardTimeLimit = 1;
		edt(() -> {
			// The hero holds As and Ks, and with Ts Js Qs on the flop that is already a royal
			// flush, so the hero wins every runout.
			calc.ranges[0].rangeField.setText("AsKs2c3c4d5d");
			calc.ranges[2].rangeField.setText("2h3h4h5h6h7h, 8h9h2d3d4c5c");
			for (int c : new int[] { 35, 39, 43 }) // Ts Js Qs
				BoardTest.card(calc.boardPanel.cardButtons, c).doClick();
		});
		press("Equity");
		EquityFrame frame = awaitWindow(EquityFrame.class);
		// ranges[1] is left empty, so the second result column belongs to the third range.
		assertEquals("Range3 Eq.", frame.rangeTable.getColumnName(1));
		edt(() -> frame.calcButton.doClick());
		frame.simulation.get();
		edt(() -> {
			// Results are strings of whole percents: 100 for the hero and 0 for Range3.
			assertEquals("100", frame.rangeTable.getValueAt(0, 0));
			assertEquals("0", frame.rangeTable.getValueAt(0, 1));
			int filled = 0;
			for (int row = 0; row < 52; row++) {
				// Reading the model rather than the view means no sort order can change which row
				// is checked.
				Object value = frame.equityTable.getModel().getValueAt(row, 2);
				if (!"".equals(value)) {
					assertEquals("100", value);
					filled++;
				}
			}
			// one row per coalesced batch of deals; the turn is never a card of the board or of the hero's hand
			assertTrue(filled > 0 && filled <= 52 - 3 - 6, "cards: " + filled);
			frame.dispose();
			// Cards 11 and 15, 4s and 5s, complete a five-card board for the second run.
			for (int c : new int[] { 11, 15 }) // 4s 5s
				BoardTest.card(calc.boardPanel.cardButtons, c).doClick();
		});
		press("Equity");
		EquityFrame river = awaitWindow(EquityFrame.class);
		edt(() -> river.calcButton.doClick());
		river.simulation.get();
		edt(() -> {
			assertEquals("100", river.rangeTable.getValueAt(0, 0));
			// Rows run from card 51 downwards, so card 15, the 5s, is row 36.
			assertEquals("100", river.equityTable.getModel().getValueAt(51 - 15, 2)); // the river's row
		});
	}

	@Test
	void stopEndsARunAndSortingWaitsForIt() throws Exception {
		// A 60-second limit keeps the run going long enough to press Stop while it is running.
		Settings.nextCardTimeLimit = 60;
		edt(() -> {
			calc.ranges[0].rangeField.setText("AAKK**");
			calc.ranges[1].rangeField.setText("QQJJ**");
		});
		press("Equity");
		EquityFrame frame = awaitWindow(EquityFrame.class);
		edt(() -> frame.calcButton.doClick());
		// until polls until running is true, so the checks below see a run in progress.
		RangeEditorTest.until(() -> frame.running);
		edt(() -> {
			// While the run is going, column 2 must not be sortable, whether or not the sorter is
			// already a ResultRowSorter.
			assertFalse(frame.equityTable.getRowSorter() instanceof ResultRowSorter && ((ResultRowSorter) frame.equityTable.getRowSorter()).isSortable(2));
			// Pressing the same button again stops the run, and the button must read Calculate
			// again.
			frame.calcButton.doClick();
			assertEquals("Calculate", frame.calcButton.getText());
			assertTrue(((ResultRowSorter) frame.equityTable.getRowSorter()).isSortable(2));
		});
	}

	@Test
	void aBoardOfOneOrTwoCardsIsRefused() throws Exception {
		edt(() -> {
			calc.ranges[0].rangeField.setText("AAKK**");
			// A single board card, 51, is picked, and Equity must refuse it with a warning and
			// open no EquityFrame.
			BoardTest.card(calc.boardPanel.cardButtons, 51).doClick();
		});
		press("Equity");
		// Disposing the warning pane's window closes the modal dialog so the test can go on.
		JOptionPane warning = RangeEditorTest.await(JOptionPane.class);
		edt(() -> SwingUtilities.getWindowAncestor(warning).dispose());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof EquityFrame && w.isShowing());
	}

	@Test
	void flopEquityChartsFiltersAndRecalculates() throws Exception {
		// Limits the flop equity run to one second.
		MultiwayEquityCalculator.equityTimeLimit = 1;
		boolean[] offEventThread = new boolean[1];
		// The replacement manager records whether any repaint request comes from a thread other
		// than the event thread.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		edt(() -> {
			// AsAhKsKh2c3d is cards 51, 50, 47, 46, 0 and 5, the six cards excluded in the flop
			// check below.
			calc.ranges[0].rangeField.setText("AsAhKsKh2c3d");
			calc.ranges[1].rangeField.setText("QQJJ**");
		});
		press("Flop equity");
		EquityWindow window = awaitWindow(EquityWindow.class);
		// a QQQ or JJJ flop leaves QQJJ** no hand
		assertEquals(Math.toIntExact(HandEvaluator.choose(46, 3)) - 8, window.totalFlops);
		EquityWindow.EquityChartPanel chart = null;
		// The chart appears asynchronously, so it is searched for up to 400 times, 50 ms apart.
		for (int i = 0; i < 400 && chart == null; i++) {
			chart = on(() -> find(window.getContentPane(), EquityWindow.EquityChartPanel.class, null));
			Thread.sleep(50);
		}
		EquityWindow.EquityChartPanel panel = chart;
		// every sampled flop is three cards that the hero does not hold
		for (int[] flop : window.flopCardIndices)
			assertEquals(3, Arrays.stream(flop).filter(c -> c != 51 && c != 50 && c != 47 && c != 46 && c != 0 && c != 5).distinct().count());
		double overall = window.overallEquity[0];
		assertTrue(overall > 50 && overall < 100, "AAKK double suited against QQJJ**: " + overall);
		edt(() -> {
			// Moving the mouse and painting into an off-screen 1120 by 650 image runs the chart's
			// hover and drawing code without needing a screen.
			panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 100, 300, 0, false));
			panel.paint(new java.awt.image.BufferedImage(1120, 650, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
			// The coordinates are positions in that 1120 by 650 layout. This first click turns the
			// paired-board filter on, and the second click below turns it off.
			click(panel, 1000, 355); // Paired board
			assertTrue(window.filterEnabled[0]);
			String[] paired = window.enumerateFlops();
			assertTrue(paired.length > 0 && paired.length < window.totalFlops);
			for (String flop : paired)
				assertTrue(flop.charAt(0) == flop.charAt(2) || flop.charAt(2) == flop.charAt(4) || flop.charAt(0) == flop.charAt(4), flop);
			click(panel, 1000, 355);
			click(panel, 830, 205); // the Ace of clubs cell of the card filter
			// Index 48 is Ac: rank 12 times 4 plus suit 0.
			assertEquals(1, window.cardState[48]);
			for (String flop : window.enumerateFlops())
				assertTrue(flop.contains("Ac"), flop);
			// The card filter is reset directly so that it does not restrict the recalculation.
			window.cardState[48] = 0;
		});
		EquityWindow.EquityCalculator first = window.calculator;
		edt(() -> click(panel, 1050, 10)); // Calculate again
		// A different calculator object shows that Calculate again started a new run.
		assertNotEquals(first, window.calculator);
		window.calculator.get();
		// The default manager is restored before the assertion so later tests repaint normally.
		RepaintManager.setCurrentManager(null);
		assertFalse(offEventThread[0], "the chart is built on the event thread");
	}

	static void click(java.awt.Component c, int x, int y) {
		((java.awt.event.MouseListener) c).mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	void settingsChangeTheTimeLimitsAndAboutShows() throws Exception {
		// The file is written before Settings is pressed, so the dialog opens with these values
		// already on disk.
		try (java.io.PrintWriter ini = new java.io.PrintWriter(new java.io.File(MultiwayEquityCalculator.settingsDir, "settings.ini"))) {
			ini.println("statisticsIterations=200000\nmwEquityStopAfter=30\nmwNextCardEquityStopAfter=40"); // no mwDefaultImportDir
		}
		press("Settings");
		SettingsDialog dialog = awaitWindow(SettingsDialog.class);
		edt(() -> {
			assertEquals("60", dialog.stopAfterField.getText());
			dialog.stopAfterField.setText("15");
			dialog.nextCardStopAfterField.setText("25");
			find(dialog, AbstractButton.class, "Ok").doClick();
		});
		// The Ok handler may apply the values later, so the test polls until the new next-card
		// limit appears.
		RangeEditorTest.until(() -> Settings.nextCardTimeLimit == 25);
		assertEquals(15, MultiwayEquityCalculator.equityTimeLimit);
		assertEquals(25, Settings.nextCardTimeLimit);
		assertTrue(new java.io.File(MultiwayEquityCalculator.settingsDir, "settings.ini").isFile());
		press("About");
		AboutDialog about = awaitWindow(AboutDialog.class);
		edt(() -> find(about, AbstractButton.class, "Ok").doClick());
		// Ok must hide the About dialog.
		assertFalse(about.isShowing());
	}
}
