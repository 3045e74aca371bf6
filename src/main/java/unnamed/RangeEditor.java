package unnamed;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

/**
 * One range row of the main window: the range text, its hand count and the menu of range actions.
 * The menu's listeners are the classes RangeEditor$1 to RangeEditor$18, so this class and its
 * workers use lambdas, never anonymous classes, whose names would clash with them.
 */
public final class RangeEditor extends JPanel {
	/** Paused while a listener fills the field itself. */
	static boolean textListenerActive = true;
	/** Double board: the second board's cards are dead for this board and the other way round. */
	static boolean deadCardsEnabled = false;

	final JTextField rangeField = new JTextField();
	final JLabel countLabel = new JLabel("");
	final HandRange range = new HandRange();
	final DecimalFormat format = new DecimalFormat("#,###.##", new DecimalFormatSymbols(Locale.US));
	final UndoManager undoManager = new UndoManager();
	double comboTotal;
	double handTotal;
	/** The count label shows the weighted total instead of the number of hands. */
	boolean useCombos = false;
	/** Set while the typed text does not parse, so the row holds no range. */
	boolean suppressed = false;
	/** Reports the end of a save. */
	final PropertyChangeListener listener = e -> {
		SwingWorker<?, ?> worker = (SwingWorker<?, ?>) e.getSource();
		if ("state".equals(e.getPropertyName()) && worker.isDone())
			result(worker, "Could not save the range");
	};
	CalcWorker calcWorker;
	LoadWorker loadWorker;
	SaveWorker saveWorker;

	public RangeEditor(int number) {
		setLayout(new ConstraintLayout("insets 2"));
		JLabel label = new JLabel("Range " + number + ":");
		label.setFont(label.getFont().deriveFont(14f));
		rangeField.setBackground(Theme.neutralColor);
		rangeField.setFont(rangeField.getFont().deriveFont(14f));
		rangeField.getDocument().addUndoableEditListener(undoManager);
		rangeField.getDocument().addDocumentListener(new FieldListener());
		JButton menuButton = new JButton(loadIcon("/images/dd.png"));
		menuButton.setFocusable(false);
		menuButton.setBorder(Theme.buttonBorder);
		menuButton.addMouseListener(new RangeEditor$7(this, menuButton));
		JPopupMenu menu = new JPopupMenu();
		addItem(menu, "Range text...", new RangeEditor$1(this));
		addItem(menu, "Single hand...", new RangeEditor$17(this));
		addItem(menu, "Range viewer", new RangeEditor$2(this));
		addItem(menu, "Hand viewer", new RangeEditor$3(this));
		addItem(menu, "Hand statistics", new RangeEditor$4(this));
		menu.addSeparator();
		addItem(menu, "Load...", new RangeEditor$5(this));
		addItem(menu, "Save...", new RangeEditor$6(this));
		menu.addSeparator();
		addItem(menu, "Undo", new RangeEditor$12(this));
		addItem(menu, "Redo", new RangeEditor$13(this));
		addItem(menu, "Copy all", new RangeEditor$14(this));
		addItem(menu, "Copy", new RangeEditor$16(this));
		addItem(menu, "Paste", new RangeEditor$15(this));
		addItem(menu, "Clear", new RangeEditor$18(this));
		menuButton.addActionListener(e -> menu.show(menuButton, 0, menuButton.getHeight()));
		add(label, "w 70!");
		add(rangeField, "w 420!,h 26!");
		add(menuButton, "w 26!,h 26!");
		add(countLabel, "w 110!");
	}

	private static void addItem(JPopupMenu menu, String text, java.awt.event.ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}

	/** Parses the field after each edit. */
	final class FieldListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			textChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			textChanged();
		}

		public void changedUpdate(DocumentEvent e) {
		}
	}

	/** Parses the field and colours it by the result. */
	private void textChanged() {
		if (!textListenerActive)
			return;
		String text = rangeField.getText().trim();
		rangeField.setBackground(Theme.neutralColor);
		List<WeightedHand> hands = text.isEmpty() ? null : RangeTextDialog.parse(text);
		suppressed = !text.isEmpty() && hands == null;
		rangeField.setForeground(suppressed ? Theme.invalidColor : Theme.validColor);
		if (hands == null)
			range.hands = null;
		else
			range.assign(hands);
		refresh();
	}

	/** Gives the field back its plain look before an action changes the row. */
	void resetField() {
		rangeField.setBackground(Theme.neutralColor);
		rangeField.setForeground(Theme.foreground);
	}

	/** Recounts the live hands after the boards or the dead cards changed. */
	void refresh() {
		comboTotal = countCombos(range);
		handTotal = countHands(range, -1, false);
		double total = useCombos ? comboTotal : handTotal;
		countLabel.setText(total == 0.0 ? "" : format.format(total) + (total == 1.0 ? " hand" : " hands"));
	}

	/**
	 * The live hands of the range: those sharing no card with the first board, the dead cards,
	 * the second board in double-board mode, or card when it is not -1. weighted sums their
	 * weights instead of counting them.
	 */
	double countHands(HandRange range, int card, boolean weighted) {
		int[] dead = combineCards(Deck.cardIndices(), PokerCardPanel.encodeSelectedCards());
		if (card >= 0)
			dead = combineCards(dead, new int[] { card }, true);
		return total(range.filter(CardPicker.selectedCardIndices(), dead), weighted);
	}

	/** The summed weight of the range's live hands. */
	static double countCombos(HandRange range) {
		int[] dead = combineCards(Deck.cardIndices(), PokerCardPanel.encodeSelectedCards());
		return total(range.filter(CardPicker.selectedCardIndices(), dead), true);
	}

	private static double total(WeightedHand[] hands, boolean weighted) {
		double total = 0;
		for (WeightedHand hand : hands)
			total += weighted ? hand.hand.weight : 1;
		return total;
	}

	/**
	 * cardsA followed by cardsB in double-board mode; otherwise cardsA itself.
	 */
	static int[] combineCards(int[] cardsA, int[] cardsB) {
		return combineCards(cardsA, cardsB, deadCardsEnabled);
	}

	private static int[] combineCards(int[] cardsA, int[] cardsB, boolean both) {
		if (!both)
			return cardsA;
		int[] result = java.util.Arrays.copyOf(cardsA, cardsA.length + cardsB.length);
		System.arraycopy(cardsB, 0, result, cardsA.length, cardsB.length);
		return result;
	}

	/** The icon of a resource, or null when it is missing. */
	ImageIcon loadIcon(String path) {
		java.net.URL url = getClass().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/** A finished worker's result; null when it was cancelled or failed, a failure being shown. */
	private <T> T result(SwingWorker<T, ?> worker, String message) {
		if (worker.isCancelled())
			return null;
		try {
			return worker.get();
		} catch (InterruptedException | ExecutionException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			JOptionPane.showMessageDialog(this, message + ": " + cause.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
			return null;
		}
	}

	/**
	 * Counts the hand statistics of the range's live hands on the first board and, in double-board
	 * mode, on the second, then shows them in a HandStatsFrame.
	 */
	final class CalcWorker extends SwingWorker<double[][], Void> {
		final ProgressDialog dialog = new ProgressDialog("Hand statistics", this);
		final ProgressDialog progress = dialog;
		private final WeightedHand[] hero;
		private final WeightedHand[] villain;

		CalcWorker(WeightedHand[] hero, WeightedHand[] villain) {
			this.hero = hero;
			this.villain = villain;
			addPropertyChangeListener(new RangeEditor$CalcWorker$2(this, RangeEditor.this));
			dialog.addWindowListener(new RangeEditor$CalcWorker$3(dialog));
		}

		@Override
		protected double[][] doInBackground() {
			throw new UnsupportedOperationException("issue 7");
		}

		@Override
		protected void done() {
			dialog.dispose();
			double[][] counts = result(this, "Could not count the statistics");
			if (counts == null)
				return;
			throw new UnsupportedOperationException("issue 7");
		}
	}

	/**
	 * Reads a range file written by SaveWorker back into the row. A file that is not one is
	 * reported and leaves the row as it was.
	 */
	final class LoadWorker extends SwingWorker<ParsedRange, Void> {
		final ProgressDialog dialog = new ProgressDialog("Loading range", this);
		final ProgressDialog progress = dialog;
		private final String path;

		LoadWorker(String path) {
			this.path = path;
			addPropertyChangeListener(new RangeEditor$LoadWorker$2(this, RangeEditor.this));
		}

		@Override
		protected ParsedRange doInBackground() throws IOException {
			List<String> lines = Files.readAllLines(Path.of(path), StandardCharsets.UTF_8);
			if (lines.size() < 2 || lines.get(0).trim().isEmpty())
				throw new IOException("not a range file");
			ArrayList<WeightedHand> hands = new ArrayList<>(lines.size() - 1);
			for (int i = 1; i < lines.size(); i++) {
				WeightedHand hand = RangeTextDialog.handOf(lines.get(i).trim());
				if (hand == null)
					throw new IOException("not a range file (line " + (i + 1) + ")");
				hands.add(hand);
				if (i % 10000 == 0)
					setProgress(100 * i / lines.size());
			}
			return new ParsedRange(lines.get(0).trim(), hands);
		}

		@Override
		protected void done() {
			dialog.dispose();
			ParsedRange result = result(this, "Could not load " + path);
			if (result == null)
				return;
			textListenerActive = false;
			rangeField.setText(result.text);
			textListenerActive = true;
			suppressed = false;
			rangeField.setForeground(Theme.validColor);
			range.assign(result.hands);
			refresh();
		}
	}
}
