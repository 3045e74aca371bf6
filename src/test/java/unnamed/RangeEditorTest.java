/*
 * Tests a row of the main window: its text field, which parses the range as the text changes, and
 * its menu actions. Each test builds a fresh MultiwayEquityCalculator on the event thread and uses
 * its first row. Helpers run code on the event thread and return its result or failure (edt, on),
 * poll for windows or conditions for up to ten seconds (await, until), and find and click buttons
 * by text. Dialogs and file choosers are opened with invokeLater, because invokeAndWait would not
 * return while a modal dialog is open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A range row of the main window and its menu's actions. */
class RangeEditorTest {
	MultiwayEquityCalculator calc;
	RangeEditor row;

	@BeforeEach
	void window() throws Exception {
		SwingUtilities.invokeAndWait(() -> calc = new MultiwayEquityCalculator());
		// The window's constructor has returned on the event thread by the time invokeAndWait
		// returns, so the field is already set.
		row = calc.ranges[0];
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait wraps anything thrown by r, including failed assertions, in an
		// InvocationTargetException, which the test then throws.
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits, up to ten seconds, for a showing window holding a component of the given type. */
	static <T extends Component> T await(Class<T> type) throws Exception {
		// 200 tries 50 ms apart come to about ten seconds before the search fails.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched, so disposed or hidden windows from earlier
				// steps are skipped.
				T found = w.isShowing() ? find(w, type, null) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window with a " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// A text match casts the child to AbstractButton, so pass text only when type is a
			// button type.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button of that text in the window holding c. */
	static void click(Component c, String text) throws Exception {
		// If no button has that text, find returns null and the click throws inside edt.
		edt(() -> find(SwingUtilities.getWindowAncestor(c), AbstractButton.class, text).doClick());
	}

	static <T> T on(Callable<T> c) throws Exception {
		// Runnable cannot throw checked exceptions, so a failure from call is wrapped in
		// RuntimeException, and edt then wraps that again.
		Object[] result = new Object[1];
		edt(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Waits, up to ten seconds, until the condition holds on the event thread. */
	static void until(Callable<Boolean> condition) throws Exception {
		// The loop ends silently on timeout; the assertions that follow then report the failure.
		for (int i = 0; i < 200 && !on(condition); i++)
			Thread.sleep(50);
	}

	@Test
	void typingParsesColoursAndCounts() throws Exception {
		edt(() -> {
			row.rangeField.setText("AsKsQhJhTd9c");
			// Setting the text alone updates the colour, the hands and the count label, with no
			// further call.
			assertEquals(Theme.validColor, row.rangeField.getForeground());
			assertEquals("1 hand", row.countLabel.getText());
			row.rangeField.setText("AsKsQhJhTd9c, AAKK**");
			assertTrue(row.range.hands.length > 1);
			row.rangeField.setText("AsKsQhJhTd9x");
			assertEquals(Theme.invalidColor, row.rangeField.getForeground());
			// Invalid text leaves hands null and the label blank.
			assertNull(row.range.hands);
			assertEquals("", row.countLabel.getText());
		});
	}

	@Test
	void boardAndDeadCardsTakeHandsOut() throws Exception {
		edt(() -> row.rangeField.setText("AsKsQhJhTd9c, AsKsQhJhTd8c"));
		// The board 9c removes the first hand; the dead As then removes the other, and an empty
		// result blanks the label just as invalid text does.
		edt(() -> BoardTest.card(calc.boardPanel.cardButtons, 28).doClick()); // 9c
		edt(() -> assertEquals("1 hand", row.countLabel.getText()));
		edt(() -> BoardTest.card(calc.deadCardPanel.cards, 51).doClick()); // As
		edt(() -> assertEquals("", row.countLabel.getText()));
	}

	@Test
	void undoRedoCopyPasteAndClear() throws Exception {
		edt(() -> {
			row.rangeField.setText("AsKsQhJhTd9c");
			row.rangeField.setText("");
			new UndoAction(row).actionPerformed(null);
			assertEquals("AsKsQhJhTd9c", row.rangeField.getText());
			new RedoAction(row).actionPerformed(null);
			assertEquals("", row.rangeField.getText());
			// This undo restores the hand, so the copy picks up that text and the paste after the
			// clear brings it back and parses it.
			new UndoAction(row).actionPerformed(null);
			new CopyAllAction(row).actionPerformed(null);
			new ClearAction(row).actionPerformed(null);
			assertEquals("", row.rangeField.getText());
			assertNull(row.range.hands);
			assertEquals("", row.countLabel.getText());
			new PasteAction(row).actionPerformed(null);
			assertEquals("AsKsQhJhTd9c", row.rangeField.getText());
			assertEquals(1, row.range.hands.length);
		});
	}

	@Test
	void rangeTextDialogRefusesBadTextAndHandsOnGoodText() throws Exception {
		edt(() -> calc.setVisible(true));
		// The dialog is modal, so it is opened later and found by polling rather than waited on.
		SwingUtilities.invokeLater(() -> new RangeTextAction(row).actionPerformed(null));
		javax.swing.JTextArea area = await(javax.swing.JTextArea.class);
		edt(() -> area.setText("AAKK**, nonsense"));
		// Clicked with invokeLater because the warning it raises is modal and would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> find(SwingUtilities.getWindowAncestor(area), AbstractButton.class, "Ok").doClick());
		JOptionPane warning = await(JOptionPane.class);
		edt(() -> SwingUtilities.getWindowAncestor(warning).dispose());
		// After the refusal the text dialog is still open and can be edited.
		assertTrue(on(() -> area.isShowing()));
		edt(() -> area.setText("AAKK**"));
		click(area, "Ok");
		// hands are set only once the dialog has applied the text.
		until(() -> row.range.hands != null);
		edt(() -> {
			assertEquals("AAKK**", row.rangeField.getText());
			assertEquals(RangeTextDialog.parse("AAKK**").size(), row.range.hands.length);
		});
	}

	@Test
	void singleHandDialogStartsFromTheFieldAndHandsOnItsHand() throws Exception {
		edt(() -> {
			calc.setVisible(true);
			row.rangeField.setText("AsKsQhJhTd9c");
		});
		SwingUtilities.invokeLater(() -> new SingleHandAction(row).actionPerformed(null));
		HandEditDialog dialog = EquityTest.awaitWindow(HandEditDialog.class);
		// Any card of the dialog serves as a handle on its window for click.
		CardToggle card = dialog.cards[0][0];
		edt(() -> {
			// Card 51, the As, starts selected because the dialog reads the field's hand.
			assertTrue(BoardTest.card(dialog.cards, 51).isSelected());
			BoardTest.card(dialog.cards, 28).doClick(); // 9c off
			BoardTest.card(dialog.cards, 0).doClick(); // 2c on
		});
		click(card, "Ok");
		until(() -> !row.rangeField.getText().contains("9c"));
		edt(() -> {
			assertEquals("AsKsQhJhTd2c", row.rangeField.getText());
			assertEquals(1, row.range.hands.length);
			assertEquals("1 hand", row.countLabel.getText());
		});
	}

	@Test
	void savedRangeLoadsBackAndAForeignFileIsRefused(@TempDir File dir) throws Exception {
		// Points the file chooser at the temporary directory.
		MultiwayEquityCalculator.importDir = dir.getPath();
		edt(() -> row.rangeField.setText("AAKK**, AsKsQhJhTd9c"));
		WeightedHand[] saved = on(() -> row.range.hands);
		SwingUtilities.invokeLater(() -> new SaveAction(row).actionPerformed(null));
		JFileChooser chooser = await(JFileChooser.class);
		File file = new File(dir, "range");
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// saveWorker exists only after the selection is approved; its get waits for the write and
		// rethrows any error.
		until(() -> row.saveWorker != null);
		on(() -> row.saveWorker).get();
		// The save adds ".txt" to the chosen name.
		File written = new File(dir, "range.txt");
		assertTrue(written.isFile());
		edt(() -> new ClearAction(row).actionPerformed(null));

		edt(() -> {
			// The LoadWorker is built directly with a path, so no chooser is needed to load.
			row.loadWorker = row.new LoadWorker(written.getPath());
			row.loadWorker.execute();
		});
		until(() -> !row.rangeField.getText().isEmpty());
		edt(() -> {
			assertEquals("AAKK**, AsKsQhJhTd9c", row.rangeField.getText());
			// Set.of throws on duplicate or null elements, so this compares membership and also
			// requires both arrays to be free of duplicates.
			assertEquals(java.util.Set.of(saved), java.util.Set.of(row.range.hands));
		});

		File foreign = new File(dir, "notes.txt");
		// The loader refuses text that is not a range and shows a warning, and the row keeps its
		// loaded range.
		Files.writeString(foreign.toPath(), "shopping list\nmilk\n");
		edt(() -> {
			row.loadWorker = row.new LoadWorker(foreign.getPath());
			row.loadWorker.execute();
		});
		JOptionPane warning = await(JOptionPane.class);
		edt(() -> SwingUtilities.getWindowAncestor(warning).dispose());
		edt(() -> assertEquals("AAKK**, AsKsQhJhTd9c", row.rangeField.getText()));
		assertNotNull(on(() -> row.range.hands));
	}
}
