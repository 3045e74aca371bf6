/*
 * Builds one range row and keeps its parsed range in step with the field. Every edit reparses the
 * text into the row's HandRange, and refresh recounts the hands live on the current boards and
 * dead cards into the count label. The menu actions reach back into this object's fields.
 * SwingWorker subclasses do the long work off the event thread: CalcWorker counts hand statistics,
 * LoadWorker reads a saved range, and listener reports the end of a save. Each worker builds its
 * own progress dialog, shows it once running, and reads its result in done on the event thread.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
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
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.UndoManager;

import com.palaga.eqcalc.JNATitleColor;

import net.miginfocom.swing.MigLayout;

/**
 * One range row of the main window: the range text, its hand count and the menu of range actions.
 * The menu's actions and the menu button's hover are classes of their own, from RangeTextAction to
 * ClearAction.
 */
public final class RangeEditor extends JPanel {
	/** Paused while a listener fills the field itself. */
	static boolean textListenerActive = true;
	/** Double board: the second board's cards are dead for this board and the other way round. */
	static boolean doubleBoard = false;

	final JTextField rangeField = new JTextField();
	final JLabel countLabel = new JLabel("");
	final HandRange range = new HandRange();
	/**
	 * Groups thousands and keeps up to two decimals in US form, so 12345.678 shows as 12,345.68.
	 */
	final DecimalFormat format = new DecimalFormat("#,###.##", new DecimalFormatSymbols(Locale.US));
	/**
	 * Records the field's edits for the Undo and Redo actions.
	 */
	final UndoManager undoManager = new UndoManager();
	/**
	 * The last totals from refresh: the summed weights and the number of live hands.
	 */
	double comboTotal;
	double handTotal;
	/** The count label shows the weighted total instead of the number of hands. */
	boolean useCombos = false;
	/** Set while the typed text does not parse, so the row holds no range. */
	boolean suppressed = false;
	/** Reports the end of a save. */
	final PropertyChangeListener listener = e -> {
		SwingWorker<?, ?> worker = (SwingWorker<?, ?>) e.getSource();
		// Only the state change to done matters; progress events pass through.
		if ("state".equals(e.getPropertyName()) && worker.isDone())
			result(worker, "Could not save the range");
	};
	CalcWorker calcWorker;
	LoadWorker loadWorker;
	SaveWorker saveWorker;

	public RangeEditor(int number) {
		setLayout(new MigLayout("insets 2"));
		JLabel label = new JLabel("Range " + number + ":");
		label.setFont(label.getFont().deriveFont(14f));
		rangeField.setBackground(Theme.neutralColor);
		rangeField.setFont(rangeField.getFont().deriveFont(14f));
		rangeField.getDocument().addUndoableEditListener(undoManager);
		// Every insert or removal reparses the whole text.
		rangeField.getDocument().addDocumentListener(new FieldListener());
		JButton menuButton = new JButton(loadIcon("/images/dd.png"));
		// Not focusable, so clicking the menu button leaves focus and the caret in the field.
		menuButton.setFocusable(false);
		menuButton.setBorder(Theme.buttonBorder);
		menuButton.addMouseListener(new MenuButtonHover(this, menuButton));
		JPopupMenu menu = new JPopupMenu();
		addItem(menu, "Range text...", new RangeTextAction(this));
		addItem(menu, "Single hand...", new SingleHandAction(this));
		addItem(menu, "Range viewer", new RangeViewerAction(this));
		addItem(menu, "Hand viewer", new HandViewerAction(this));
		addItem(menu, "Hand statistics", new HandStatisticsAction(this));
		menu.addSeparator();
		addItem(menu, "Load...", new LoadAction(this));
		addItem(menu, "Save...", new SaveAction(this));
		menu.addSeparator();
		addItem(menu, "Undo", new UndoAction(this));
		addItem(menu, "Redo", new RedoAction(this));
		addItem(menu, "Copy all", new CopyAllAction(this));
		addItem(menu, "Copy", new CopyAction(this));
		addItem(menu, "Paste", new PasteAction(this));
		addItem(menu, "Clear", new ClearAction(this));
		// The menu opens just below the button's left edge.
		menuButton.addActionListener(e -> menu.show(menuButton, 0, menuButton.getHeight()));
		add(label, "w 70!");
		add(rangeField, "w 420!,h 26!");
		add(menuButton, "w 26!,h 26!");
		add(countLabel, "w 135!");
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

		/**
		 * Attribute changes leave the text as it was, so they parse nothing.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}

	/** Parses the field and colours it by the result. */
	private void textChanged() {
		// Returns while a worker fills the field itself, so that text is not parsed again over
		// hands already set.
		if (!textListenerActive)
			return;
		String text = rangeField.getText().trim();
		rangeField.setBackground(Theme.neutralColor);
		// Empty text means no range and is not an error; only non-empty text that fails to parse
		// sets suppressed.
		List<WeightedHand> hands = text.isEmpty() ? null : RangeTextDialog.parse(text);
		suppressed = !text.isEmpty() && hands == null;
		rangeField.setForeground(suppressed ? Theme.invalidColor : Theme.validColor);
		// A null list empties the range instead of keeping the last good hands.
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
		// -1 adds no extra dead card.
		WeightedHand[] live = live(range, -1);
		comboTotal = total(live, true);
		handTotal = total(live, false);
		double total = useCombos ? comboTotal : handTotal;
		// The label is blank at zero and singular only at exactly 1.0, so a total of 0.5 reads as
		// 0.5 hands.
		countLabel.setText(total == 0.0 ? "" : format.format(total) + (total == 1.0 ? " hand" : " hands"));
	}

	/**
	 * The live hands of the range: those sharing no card with the first board, the dead cards,
	 * the second board in double-board mode, or card when it is not -1. weighted sums their
	 * weights instead of counting them.
	 */
	double countHands(HandRange range, int card, boolean weighted) {
		return total(live(range, card), weighted);
	}

	/** The summed weight of the range's live hands. */
	static double countCombos(HandRange range) {
		return total(live(range, -1), true);
	}

	private static WeightedHand[] live(HandRange range, int card) {
		// The second board's cards join the dead cards only in double-board mode, since
		// combineCards adds them only then.
		int[] dead = combineCards(Deck.cardIndices(), PokerCardPanel.encodeSelectedCards());
		if (card >= 0)
			dead = combineCards(dead, new int[] { card }, true);
		return range.filter(CardPicker.selectedCardIndices(), dead);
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
		return combineCards(cardsA, cardsB, doubleBoard);
	}

	private static int[] combineCards(int[] cardsA, int[] cardsB, boolean both) {
		// When both is false, cardsA itself comes back rather than a copy, so callers must not
		// change the result.
		if (!both)
			return cardsA;
		// {3, 7} and {10} give {3, 7, 10}.
		int[] result = java.util.Arrays.copyOf(cardsA, cardsA.length + cardsB.length);
		System.arraycopy(cardsB, 0, result, cardsA.length, cardsB.length);
		return result;
	}

	/** The icon of a resource, or null when it is missing. */
	ImageIcon loadIcon(String path) {
		// The path is looked up on the class path from this class; a leading slash makes it
		// absolute.
		java.net.URL url = getClass().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/** A finished worker's result; null when it was cancelled or failed, a failure being shown. */
	private <T> T result(SwingWorker<T, ?> worker, String message) {
		// A cancelled worker returns null with no message, so Cancel stays silent.
		if (worker.isCancelled())
			return null;
		try {
			return worker.get();
		} catch (InterruptedException | ExecutionException e) {
			// get wraps a task's exception in an ExecutionException, so the message shown is the
			// cause's message.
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
		/** The counts index each row of HandStatsFrame.setValues shows; -1 is "no made hand", the rest of the total. */
		private static final int[] ROW_COUNTS = { 1, 2, 3, 4, 5, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, -1, 40, 41, 42, 43, 44,
				45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 70, 71, 72, 73, 74, 75, 76, 38, 39, 57, 31, 32, 33, 34, 58, 59, 60, 61, 35, 36, 37,
				62, 63, 64, 65 };
		/** The ten straights as rank masks, highest first; the wheel A2345 is last. */
		private static final int[] STRAIGHTS = { 0x1F00, 0xF80, 0x7C0, 0x3E0, 0x1F0, 0xF8, 0x7C, 0x3E, 0x1F, 0x100F };

		/**
		 * Built with this worker as its task, so the Cancel button calls this worker's
		 * cancel(true).
		 */
		final ProgressDialog dialog = new ProgressDialog("Hand statistics", this);
		private final WeightedHand[] hero;
		private final WeightedHand[] villain;
		// read on the event thread when the worker is made, so later clicks do not change a running count
		private final int[] board1 = CardPicker.selectedCardIndices();
		/**
		 * Shadows the static flag, so the count keeps the mode it started with.
		 */
		private final boolean doubleBoard = RangeEditor.doubleBoard;
		private final int[] board2 = doubleBoard ? PokerCardPanel.encodeSelectedCards() : new int[0];
		private final int[] dead = Deck.cardIndices();
		private final int iterations = Settings.statisticsIterations;
		/** The window showing the result, once done. */
		HandStatsFrame frame;

		CalcWorker(WeightedHand[] hero, WeightedHand[] villain) {
			this.hero = hero;
			this.villain = villain;
			// The listener shows the dialog once the worker starts and moves its bar with the
			// progress.
			addPropertyChangeListener(new ProgressListener(this, RangeEditor.this));
			dialog.addWindowListener(new DarkTitleBar(dialog));
		}

		/** The counts of board 1 and board 2 (indexes as HandStatsFrame.setValues reads them) and the three combined rows. */
		@Override
		protected double[][] doInBackground() {
			// Boards 1 and 2 get 77 slots each, used at indexes 1 to 76; the combined row needs at
			// least three slots, one for each combine index.
			double[][] counts = { new double[77], new double[77], new double[SuitPalette.userNames.length] };
			// Three or more board cards are counted exactly over every hand; fewer are sampled.
			if (board1.length >= 3)
				countBoards(counts);
			else
				countFlops(counts);
			// A cancelled run returns null instead of partial counts.
			return isCancelled() ? null : counts;
		}

		/**
		 * Every hand on the chosen boards, with its weight. hero and villain are the range filtered
		 * against each board: hero's hands without a card of board 2 are the hands live on both, counted
		 * on both boards; villain's hands holding a card of board 1 are live on board 2 alone.
		 */
		private void countBoards(double[][] counts) {
			Board first = new Board(board1);
			Board second = doubleBoard ? new Board(board2) : null;
			// mask2 is 0 outside double-board mode.
			long mask1 = mask(board1), mask2 = mask(board2);
			int[] cards = new int[6];
			// Progress runs over both lists together; every 65536th hand reports it and stops the
			// count on cancel.
			int all = hero.length + villain.length, done = 0;
			for (WeightedHand hand : hero) {
				if (++done % 65536 == 0 && !step(done, all))
					return;
				cardsOf(hand.hand, cards);
				int category = count(first, cards, hand.hand.weight, counts[0]);
				if (second != null && (hand.hand.cardMask() & mask2) == 0)
					combine(category, count(second, cards, hand.hand.weight, counts[1]), hand.hand.weight, counts[2]);
			}
			for (WeightedHand hand : villain) {
				if (++done % 65536 == 0 && !step(done, all))
					return;
				// villain holds hands only in double-board mode, so second is set whenever this
				// line runs.
				if ((hand.hand.cardMask() & mask1) != 0)
					count(second, cardsOf(hand.hand, cards), hand.hand.weight, counts[1]);
			}
		}

		/**
		 * Fewer than three board cards: iterations random flops. Each sample takes one hand of the range,
		 * chosen with a chance in proportion to its weight, and completes the board (both boards in
		 * double-board mode) with random cards that are neither dead, on a board nor in that hand; each
		 * sample counts 1. So the counts estimate the weighted share of the range over every flop each
		 * hand can see, without the card-removal bias of one flop for all hands, and the cost does not
		 * grow with the range.
		 */
		private void countFlops(double[][] counts) {
			long mask2 = mask(board2);
			// in double-board mode, the hands live on both boards
			WeightedHand[] hands = doubleBoard ? java.util.Arrays.stream(hero).filter(hand -> (hand.hand.cardMask() & mask2) == 0).toArray(WeightedHand[]::new) : hero;
			float maxWeight = 0;
			for (WeightedHand hand : hands)
				maxWeight = Math.max(maxWeight, hand.hand.weight);
			long used = mask(dead) | mask(board1) | mask2;
			// deck holds every card that is neither dead nor on a board, in ascending order before
			// the first deal.
			int[] deck = new int[52 - Long.bitCount(used)];
			for (int card = 0, n = 0; card < 52; card++)
				if ((used >> card & 1) == 0)
					deck[n++] = card;
			// The cards to draw for each sample: with no board cards in double-board mode that is
			// 3 + 3 = 6.
			int draws = 3 - board1.length + (doubleBoard ? 3 - board2.length : 0);
			// Up to six deck cards may belong to the sampled hand, so the deck needs that many
			// plus the draws; otherwise no sample is taken and the counts stay 0.
			if (maxWeight <= 0 || deck.length - 6 < draws)
				return;
			XoRoRandom random = new XoRoRandom();
			// Copies padded to three cards: the given board cards stay in front, and the remaining
			// slots are dealt again in each sample.
			int[] flop1 = java.util.Arrays.copyOf(board1, 3), flop2 = java.util.Arrays.copyOf(board2, 3), cards = new int[6];
			for (int i = 0; i < iterations; i++) {
				// Progress and cancel are checked every 1024 samples.
				if (i % 1024 == 0 && !step(i, iterations))
					return;
				WeightedHand hand;
				// Rejection sampling: a random hand is kept with chance weight / maxWeight. With
				// maxWeight 1, a hand of weight 0.25 passes when the draw is below 4194304 of
				// 16777216, a quarter of the time; a hand of the heaviest weight is always kept.
				do
					hand = hands[random.nextInt(hands.length)];
				while (hand.hand.weight < maxWeight && random.nextInt(1 << 24) >= hand.hand.weight / maxWeight * (1 << 24));
				long taken = hand.hand.cardMask();
				// n walks from the front of the deck, so the cards of one sample never repeat; the
				// next sample reuses the permuted deck.
				int n = 0;
				for (int k = board1.length; k < 3; k++)
					flop1[k] = deal(deck, n++, taken, random);
				for (int k = board2.length; doubleBoard && k < 3; k++)
					flop2[k] = deal(deck, n++, taken, random);
				cardsOf(hand.hand, cards);
				// Each sample counts with weight 1, because the choice above already carried the
				// hand's weight.
				int category = count(new Board(flop1), cards, 1, counts[0]);
				if (doubleBoard)
					combine(category, count(new Board(flop2), cards, 1, counts[1]), 1, counts[2]);
			}
		}

		/** Reports progress; false once cancelled. */
		private boolean step(long done, long all) {
			if (isCancelled())
				return false;
			// Computed as long, so 100 * done does not overflow: 32768 of 65536 gives 50.
			setProgress((int) (100 * done / all));
			return true;
		}

		/** The combined rows: a made hand of two pair or better on both boards, on one board, on neither. */
		private static void combine(int category1, int category2, double weight, double[] combined) {
			// Index 0 when both boards reach category 2, 1 when one does, 2 when neither:
			// categories 3 and 1 give 1.
			combined[(category1 >= 2 ? 0 : 1) + (category2 >= 2 ? 0 : 1)] += weight;
		}

		/** Moves a random card of deck[k..] that is not in taken to deck[k] and returns it. */
		private static int deal(int[] deck, int k, long taken, XoRoRandom random) {
			while (true) {
				// A partial shuffle over deck[k..]: a drawn hand card is left in place and the
				// draw repeats, so countFlops must leave enough other cards.
				int j = k + random.nextInt(deck.length - k);
				int card = deck[j];
				if ((taken >> card & 1) == 0) {
					deck[j] = deck[k];
					deck[k] = card;
					return card;
				}
			}
		}

		private static long mask(int[] cards) {
			// Bit n is set for card n; cards run from 0 to 51.
			long mask = 0;
			for (int card : cards)
				mask |= 1L << card;
			return mask;
		}

		private static int[] cardsOf(Hand hand, int[] cards) {
			// Fills the caller's six-slot array and returns it, so the loops reuse one array.
			cards[0] = hand.card0();
			cards[1] = hand.card1();
			cards[2] = hand.card2();
			cards[3] = hand.card3();
			cards[4] = hand.card4();
			cards[5] = hand.card5();
			return cards;
		}

		/**
		 * Counts a six-card hand on a board into counts (indexes as HandStatsFrame.setValues reads
		 * them) with its weight, and returns its category, 0 high card … 8 straight flush. Omaha rule
		 * throughout: a hand is made, and a draw completed, with exactly two hole cards and three board
		 * cards. Draws are counted on the flop and turn only.
		 */
		static int count(Board b, int[] h, double w, double[] counts) {
			int v = 0, hand = 0;
			long suited = 0;
			for (int i = 0; i < 6; i++) {
				// A card's rank is card >> 2 and its suit is card & 3; hand collects the hole
				// ranks as a 13-bit mask, and suited sets bit suit * 13 + rank for each hole card.
				hand |= 1 << (h[i] >> 2);
				suited |= 1L << ((h[i] & 3) * 13 + (h[i] >> 2));
				// Takes the best value over all 15 pairs of hole cards, each pair joined with its
				// best three board cards by Board.pairValue.
				for (int j = i + 1; j < 6; j++)
					v = Math.max(v, b.pairValue(h[i] >> 2, h[j] >> 2));
			}
			// The value's bits from 20 up are the category; no flush is in it, as Board.pairValue
			// leaves flushes out.
			int category = v >> 20;
			// flush is the set of hole ranks in the board's flush suit as a 13-bit mask, or 0 when
			// no suit has three board cards.
			int flush = b.flushSuit < 0 ? 0 : (int) (suited >>> 13 * b.flushSuit) & 0x1FFF;
			// Two hole cards of the suit that has three board cards make a flush; it is a straight
			// flush when those ranks need no further board card for a straight within the suit.
			if (Integer.bitCount(flush) >= 2)
				category = Math.max(category, straightNeed(b.suitRanks[b.flushSuit], flush) == 0 ? 8 : 5);
			// counts[1] straight flush … counts[9] high card
			counts[9 - category] += w;
			int made = madeRow(b, h, v, category);
			// the rows of straight flush … straight are the category counts themselves
			if (made >= 15)
				counts[made] += w;
			if (made == 16 && (v >> 16 & 15) == b.distinct[1])
				counts[39] += w; // 2nd set: a set of the second-highest board rank
			if (made == 16 && b.distinct.length > 2 && (v >> 16 & 15) == b.distinct[2])
				counts[57] += w; // 3rd set: a set of the third-highest board rank
			if (category == 5) {
				// place 0 is the highest rank of the suit missing from the board: the king when the ace is there
				int place = place(b.suitRanks[b.flushSuit], 31 - Integer.numberOfLeadingZeros(flush));
				if (place == 0)
					counts[31] += w; // nut flush: the flush's highest hole card is the highest rank of its suit missing from the board
				else if (place == 1)
					counts[32] += w; // 2nd flush: its highest hole card is the second-highest missing rank
				else if (place == 2)
					counts[33] += w; // 3rd flush: its highest hole card is the third-highest missing rank
				else
					counts[34] += w; // weak flush: any lower flush
			}
			// Exactly one hole card of the flush suit makes no flush, only a blocker row.
			if (Integer.bitCount(flush) == 1) {
				int place = place(b.suitRanks[b.flushSuit], 31 - Integer.numberOfLeadingZeros(flush));
				if (place == 0)
					counts[58] += w; // nut flush blocker: the single hole card of a suit with three or more board cards is its highest missing rank
				else if (place == 1)
					counts[59] += w; // 2nd flush blocker: that single card is the second-highest missing rank
				else if (place == 2)
					counts[60] += w; // 3rd flush blocker: that single card is the third-highest missing rank
				else
					counts[61] += w; // weak flush blocker: that single card is lower
			}
			if (category == 4) {
				int place = 0;
				// The loop stops at the straight whose top matches the low four bits of v; a place
				// past 2 counts in no row.
				while (b.straightTops[place] != (v & 15))
					place++;
				if (place == 0)
					counts[35] += w; // nut straight: the highest straight two hole cards can make on this board
				else if (place == 1)
					counts[36] += w; // 2nd straght: the second-highest such straight
				else if (place == 2)
					counts[37] += w; // 3rd straight: the third-highest such straight
			}
			if (b.size < 5)
				countDraws(b, h, w, counts, hand, suited, made);
			return category;
		}

		/** The made-hand row of a hand of the given category, v being its best value without a flush; 0 for no made hand. */
		private static int madeRow(Board b, int[] h, int v, int category) {
			int[] d = b.distinct;
			// Read from v: bits 16 to 19 as the top rank and bits 8 to 11 as the second.
			int high = v >> 16 & 15, low = v >> 8 & 15;
			// two pair of two hole cards each pairing a single board card
			boolean own = b.rankCount[high] == 1 && b.rankCount[low] == 1;
			switch (category) {
			case 8:
				return 1; // straight flush
			case 7:
				return 2; // four of a kind
			case 6:
				return 3; // full house
			case 5:
				return 4; // flush
			case 4:
				return 5; // straight
			case 3:
				if (holds(h, high) >= 2)
					return 16; // set: a pocket pair matching one board card
				return 15; // three of a kind: any other trips (one hole card with a board pair, or trips on the board)
			case 2:
				if (own && high == d[0] && low == d[1])
					return 18; // top two pair: two hole cards pair the two highest board ranks
				if (own && high == d[0] && low == d[d.length - 1])
					return 19; // top bottom pair: two hole cards pair the highest and the lowest board rank
				if (own && high == d[d.length - 2] && low == d[d.length - 1])
					return 20; // bottom two pair: two hole cards pair the two lowest board ranks
				return 17; // two pair: any other two pair (other board ranks, or a pocket pair or a board pair among them)
			case 1:
				if (b.rankCount[high] == 0 && high > d[0])
					return 21; // overpair: a pocket pair above every board card
				if (b.rankCount[high] == 1 && high == d[0])
					return 22; // top pair: a hole card pairs the highest board card
				if (b.rankCount[high] == 1 && high == d[1])
					return 24; // middle pair: a hole card pairs the second-highest board rank
				if (b.rankCount[high] == 1 && high == d[2])
					return 27; // 3rd pair: a hole card pairs the third-highest board rank
				if (b.rankCount[high] < 2)
					return 25; // weak pair: any other pair of the hand's own (a pocket pair below the top board card, or the 4th or 5th board rank paired)
				return 0; // the board's pair alone
			default:
				return 0;
			}
		}

		/** The draw rows, flop and turn. made is the hand's made-hand row (0 none). */
		private static void countDraws(Board b, int[] h, double w, double[] counts, int hand, long suited, int made) {
			boolean pair = made == 21 || made == 22 || made == 24 || made == 25 || made == 27;
			// -(2 << r) keeps the ranks above r, so over counts the hole ranks above the top board
			// rank: on Q, 8, 3, an A and a K give 2.
			int over = Integer.bitCount(hand & 0x1FFF & -(2 << b.distinct[0]));
			// A draw of 4 and blockers of 0 mean no flush draw and no blocker.
			int draw = 4, blockers = 0;
			boolean backdoor = false;
			for (int s = 0; s < 4; s++) {
				int mine = (int) (suited >>> 13 * s) & 0x1FFF;
				// place counts the missing suit ranks above the suit's highest hole card, capped
				// at 3 so that 3 means weak.
				int place = mine == 0 ? 0 : Math.min(3, place(b.suitRanks[s], 31 - Integer.numberOfLeadingZeros(mine)));
				// Only suits with two board cards count; the lowest place among them is the best
				// draw.
				if (b.suitCount[s] == 2 && Integer.bitCount(mine) >= 2)
					draw = Math.min(draw, place);
				// The blocker bit is 1 << place: bit 1 is second, bit 2 third, bit 3 weak.
				if (b.suitCount[s] == 2 && Integer.bitCount(mine) == 1)
					blockers |= 1 << place;
				backdoor |= b.size == 3 && b.suitCount[s] == 1 && Integer.bitCount(mine) >= 2;
			}
			boolean fd = draw < 4;
			if (fd)
				counts[40] += w; // fd (2 card): two or more hole cards of a suit with two board cards
			else
				counts[41] += w; // no flushdraw: no such flush draw
			if (draw == 3)
				counts[45] += w; // weak fd: the best flush draw's top card is below the third-highest rank of its suit missing from the board
			if ((blockers & 2) != 0)
				counts[63] += w; // 2nd fd blocker: a single hole card of a suit with two board cards, the second-highest missing rank
			if ((blockers & 4) != 0)
				counts[64] += w; // 3rd fd blocker: such a single card, the third-highest missing rank
			if ((blockers & 8) != 0)
				counts[65] += w; // weak fd blocker: such a single card, lower
			if (backdoor)
				counts[53] += w; // backdoor fd: flop only, two or more hole cards of a suit with one board card
			if (made == 0 && over >= 2)
				counts[52] += w; // overcards: no made hand, two or more hole ranks above every board card
			if (fd && pair)
				counts[70] += w; // fd+pair: a flush draw and a pair row (overpair, top, middle, 3rd or weak pair)
			if (fd && made == 0 && over > 0)
				counts[71] += w; // fd+overcard: a flush draw, no made hand, a hole card above every board card
			int need = straightNeed(b.ranks, hand);
			if (need == 2 && b.size == 3)
				counts[56] += w; // backdoor sd: flop only, no straight draw, but a turn and river card can give a straight
			// outs: the unseen cards whose rank gives a straight, for a hand without one
			int outs = 0;
			// Example: on board 9, 8, 2 with J and T and no 7 or Q in the hand, completing gives 7
			// and Q, each with four unseen cards, so outs is 8.
			for (int r = need == 1 ? completing(b.ranks, hand) : 0; r != 0; r &= r - 1)
				outs += 4 - holds(h, Integer.numberOfTrailingZeros(r));
			if (outs >= 4 && outs <= 6 && pair)
				counts[74] += w; // sd456+pair: a straight draw of 4 to 6 outs and a pair row
			if (outs >= 12 && pair)
				counts[75] += w; // sd12+pair: a straight draw of 12 or more outs (a wrap) and a pair row
			if (outs >= 12 && made == 0 && over > 0)
				counts[76] += w; // sd12+overcrd: a straight draw of 12 or more outs, no made hand, a hole card above every board card
		}

		/** The number of ranks above rank that are missing from a suit's board ranks. */
		private static int place(int boardSuitRanks, int rank) {
			// Example: the suit's board ranks are A and 9 and rank is J; above J lie Q, K and A,
			// and Q and K are missing, so the result is 2.
			return Integer.bitCount(~boardSuitRanks & 0x1FFF & -(2 << rank));
		}

		private static int holds(int[] h, int rank) {
			int n = 0;
			for (int card : h)
				n += card >> 2 == rank ? 1 : 0;
			return n;
		}

		/**
		 * The fewest board ranks still to come for a straight of two of hand's ranks and three of
		 * board's: 0 when the hand has one; 3 stands for 3 or more.
		 */
		private static int straightNeed(int board, int hand) {
			int need = 3;
			for (int straight : STRAIGHTS) {
				// Straights with fewer than two of the hand's ranks are skipped, since exactly two
				// hole cards must play.
				if (Integer.bitCount(straight & hand) < 2)
					continue;
				int missing = straight & ~board;
				// The missing ranks minus at most two the hand supplies: board 9, 8, 2 and hand J,
				// T need one more card for the J-high straight.
				need = Math.min(need, Integer.bitCount(missing) - Math.min(2, Integer.bitCount(missing & hand)));
			}
			return need;
		}

		/** The ranks whose next card gives a straight to a hand without one. */
		private static int completing(int board, int hand) {
			int ranks = 0;
			for (int straight : STRAIGHTS) {
				if (Integer.bitCount(straight & hand) < 2)
					continue;
				int missing = straight & ~board;
				for (int m = missing; m != 0; m &= m - 1) {
					// A missing rank completes the straight when the other missing ranks are at
					// most two and all in hand: for 8 to Q on board 9, 8, 2 with J and T, taking Q
					// leaves T and J.
					int rest = missing & ~(m & -m);
					if (Integer.bitCount(rest) <= 2 && (rest & ~hand) == 0)
						ranks |= m & -m;
				}
			}
			return ranks;
		}

		/** A board of three to five cards and what the counting of every hand reads of it. */
		static final class Board {
			final int size;
			/** The board's ranks as a mask, and its distinct ranks from highest to lowest. */
			final int ranks;
			final int[] distinct;
			final int[] rankCount = new int[13];
			final int[] suitCount = new int[4];
			/** The board's ranks of each suit as a mask. */
			final int[] suitRanks = new int[4];
			/** The suit with three or more board cards, or -1. */
			final int flushSuit;
			/** The tops of the straights two hole cards can make here, highest first (3 for the wheel). */
			final int[] straightTops;
			private final int[][] triples;
			/** The best value without a flush of two hole ranks, at [rank1 * 13 + rank2]; 0 until asked. */
			private final int[] pairValues = new int[169];

			Board(int[] cards) {
				size = cards.length;
				// A board of five or fewer cards can hold only one suit three times, so a single
				// flushSuit is enough.
				int mask = 0, suit = -1;
				for (int card : cards) {
					rankCount[card >> 2]++;
					suitCount[card & 3]++;
					suitRanks[card & 3] |= 1 << (card >> 2);
					mask |= 1 << (card >> 2);
					if (suitCount[card & 3] >= 3)
						suit = card & 3;
				}
				ranks = mask;
				flushSuit = suit;
				distinct = new int[Integer.bitCount(mask)];
				// The distinct ranks run from ace down: board K, 9, 9 gives {K, 9}.
				for (int r = 12, i = 0; r >= 0; r--)
					if ((mask >> r & 1) != 0)
						distinct[i++] = r;
				// A straight counts here when at most two of its ranks are off the board; the
				// wheel's top is the 5, rank 3.
				straightTops = java.util.Arrays.stream(STRAIGHTS).filter(straight -> Integer.bitCount(straight & ~ranks) <= 2)
						.map(straight -> straight == 0x100F ? 3 : 31 - Integer.numberOfLeadingZeros(straight)).toArray();
				// One triple of board ranks for each three-card subset: 1 for a flop, 4 for a
				// turn, 10 for a river.
				triples = new int[size * (size - 1) * (size - 2) / 6][];
				int n = 0;
				for (int i = 0; i < size; i++)
					for (int j = i + 1; j < size; j++)
						for (int k = j + 1; k < size; k++)
							triples[n++] = new int[] { cards[i] >> 2, cards[j] >> 2, cards[k] >> 2 };
			}

			int pairValue(int a, int b) {
				int i = a * 13 + b;
				// 0 marks an entry not yet worked out; the value is stored under both orders of
				// the two ranks.
				if (pairValues[i] == 0) {
					for (int[] t : triples)
						pairValues[i] = Math.max(pairValues[i], HandEvaluator2.rankValue(a, b, t[0], t[1], t[2]));
					pairValues[b * 13 + a] = pairValues[i];
				}
				return pairValues[i];
			}
		}

		@Override
		protected void done() {
			// Runs on the event thread after doInBackground; the dialog closes whatever the
			// outcome.
			dialog.dispose();
			double[][] counts = result(this, "Could not count the statistics");
			if (counts == null)
				return;
			// The frame gets the cards this worker read, not the picker's current ones.
			frame = new HandStatsFrame(board1, board2, doubleBoard);
			frame.setTitle(MultiwayEquityCalculator.TITLE + " - Hand statistics");
			frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			frame.setValues(counts[0]);
			if (doubleBoard)
				showBoard2(counts[1], counts[2]);
			frame.pack();
			java.awt.Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// Clamped to the usable screen area after packing, so a tall table does not open past
			// the screen.
			frame.setSize(Math.min(frame.getWidth(), screen.width), Math.min(frame.getHeight(), screen.height));
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			JNATitleColor.applyDarkTitleBar(frame);
		}

		/** Fills board 2's rows and the combined rows as HandStatsFrame.setValues fills board 1's. */
		private void showBoard2(double[] counts, double[] combined) {
			double total = 0, made = 0, both = 0;
			// Sums the nine category counts at indexes 1 to 9; every counted hand falls in exactly
			// one category, so this is the total weight.
			for (int i = 1; i < 10; i++)
				total += counts[i];
			for (int i = 0; i < ROW_COUNTS.length; i++)
				frame.values2[i] = ROW_COUNTS[i] < 0 ? 0 : counts[ROW_COUNTS[i]];
			for (int i = 0; i < 20; i++)
				made += frame.values2[i];
			// No made hand is the rest: a total of 10 with 7 in rows 0 to 19 leaves 3.
			frame.values2[20] = total - made;
			for (int i = 0; i < frame.values2.length; i++) {
				// Rows with no weight are hidden; each bar shows its row's share of the total.
				frame.rows2[i].setVisible(frame.values2[i] != 0);
				frame.bars2[i].setFraction(frame.values2[i] / total);
			}
			for (double value : combined)
				both += value;
			for (int i = 0; i < combined.length; i++) {
				frame.userValues[i] = combined[i];
				frame.userRows[i].setVisible(combined[i] != 0);
				// The combined bars share the combined sum, not the board total.
				frame.userBars[i].setFraction(combined[i] / both);
			}
		}

		/**
		 * Listens to one CalcWorker's state and progress.
		 */
		final class ProgressListener
		implements PropertyChangeListener {
			private RangeEditor editor;
			final RangeEditor.CalcWorker worker;

			ProgressListener(final RangeEditor.CalcWorker worker, final RangeEditor editor) {
				this.worker = worker;
				this.editor = editor;
			}

			@Override
			public final void propertyChange(final PropertyChangeEvent pce) {
				// The progress dialog is shown later on the event thread once the worker starts.
				if ("state".equals(pce.getPropertyName()) && this.worker.getState() == SwingWorker.StateValue.STARTED)
					SwingUtilities.invokeLater(new ShowDialog(this));
				if (pce.getPropertyName().equals("progress")) {
					// Progress values come from SwingWorker's bound progress property, always 0 to 100.
					this.worker.dialog.bar.setValue((Integer)pce.getNewValue());
				}
			}
		}

		final class ShowDialog
		implements Runnable {
			private ProgressListener listener;

			ShowDialog(final ProgressListener listener) {
				this.listener = listener;
			}

			@Override
			public final void run() {
				// State is checked again here, so the dialog stays hidden if the worker already finished.
				if (this.listener.worker.getState() == SwingWorker.StateValue.STARTED) {
					this.listener.worker.dialog.setVisible(true);
				}
			}
		}

		final class DarkTitleBar
		extends WindowAdapter {
			private ProgressDialog dialog;

			DarkTitleBar(final ProgressDialog dialog) {
				this.dialog = dialog;
			}

			/**
			 * Applies the dark title bar once the progress dialog has opened.
			 */
			@Override
			public final void windowOpened(WindowEvent e) {
				JNATitleColor.applyDarkTitleBar(this.dialog);
			}
		}
	}

	/**
	 * Reads a range file written by SaveWorker back into the row. A file that is not one is
	 * reported and leaves the row as it was.
	 */
	final class LoadWorker extends SwingWorker<ParsedRange, Void> {
		final ProgressDialog dialog = new ProgressDialog("Loading range", this);
		private final String path;

		LoadWorker(String path) {
			this.path = path;
			addPropertyChangeListener(new ProgressListener(this, RangeEditor.this));
		}

		@Override
		protected ParsedRange doInBackground() throws IOException {
			// Reads the whole file as UTF-8 lines: the first line is the range text, and each
			// later line is one hand.
			List<String> lines = Files.readAllLines(Path.of(path), StandardCharsets.UTF_8);
			if (lines.size() < 2 || lines.get(0).trim().isEmpty())
				throw new IOException("not a range file");
			ArrayList<WeightedHand> hands = new ArrayList<>(lines.size() - 1);
			for (int i = 1; i < lines.size(); i++) {
				WeightedHand hand = RangeTextDialog.handOf(lines.get(i).trim());
				// One bad line fails the whole load, naming its 1-based line number.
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
			// The listener is paused while the text is set, so the field is not parsed again and
			// the loaded hands are not replaced; it is turned back on before anything else runs.
			textListenerActive = false;
			rangeField.setText(result.text);
			textListenerActive = true;
			// Loaded text counts as valid, so it takes the valid colour.
			suppressed = false;
			rangeField.setForeground(Theme.validColor);
			range.assign(result.hands);
			refresh();
		}

		final class ProgressListener
		implements PropertyChangeListener {
			private RangeEditor editor;
			final RangeEditor.LoadWorker worker;

			ProgressListener(final RangeEditor.LoadWorker worker, final RangeEditor editor) {
				this.worker = worker;
				this.editor = editor;
			}

			@Override
			public final void propertyChange(final PropertyChangeEvent pce) {
				// The progress dialog is shown later on the event thread once the worker starts.
				if ("state".equals(pce.getPropertyName()) && this.worker.getState() == SwingWorker.StateValue.STARTED)
					SwingUtilities.invokeLater(new ShowDialog(this));
				if (pce.getPropertyName().equals("progress")) {
					// Progress values come from SwingWorker's bound progress property, always 0 to 100.
					this.worker.dialog.bar.setValue((Integer)pce.getNewValue());
				}
			}
		}

		final class ShowDialog
		implements Runnable {
			private ProgressListener listener;

			ShowDialog(final ProgressListener listener) {
				this.listener = listener;
			}

			@Override
			public final void run() {
				// State is checked again here, so the dialog stays hidden if the worker already finished.
				if (this.listener.worker.getState() == SwingWorker.StateValue.STARTED) {
					this.listener.worker.dialog.setVisible(true);
				}
			}
		}
	}
}
