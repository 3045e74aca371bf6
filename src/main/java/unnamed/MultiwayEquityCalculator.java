/*
 * Builds the main window and keeps its card panels in step. The constructor loads the stored
 * settings, creates six RangeEditor rows, the first board, the hidden second board and the
 * dead-card deck, and registers itself as their listener. Each card change disables that card in
 * the other panels and schedules one recount of every row. The buttons gather the ranges of the
 * filled rows and open the equity windows.
 */
package unnamed;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.formdev.flatlaf.FlatDarkLaf;
import com.license4j.HardwareIDDialog;
import com.license4j.ProductLicense;
import com.palaga.eqcalc.JNATitleColor;
import net.miginfocom.swing.MigLayout;

/**
 * The main window: six range rows, the board picker, the second board, the dead cards and the
 * buttons that open the equity windows, the settings and the about box. It joins the parts: a
 * card chosen in one place is disabled in the others and the rows recount their live hands.
 */
public final class MultiwayEquityCalculator extends JFrame implements BoardListener, DoubleBoardListener, RefreshTask {
	static final String TITLE = "Cardhaven PLO6 calculator";
	/** The settings folder, holding settings.ini and the storage folder. */
	static final String settingsDir = System.getProperty("user.home") + File.separator + "Sample PLO6 calculator" + File.separator;

	/** Seconds a flop equity run lasts. */
	static int equityTimeLimit = 60;
	/** The folder that range files are saved to and loaded from. */
	static String importDir = settingsDir + "storage";

	final int rangeCount = 6;
	final RangeEditor[] ranges = new RangeEditor[rangeCount];
	final PokerCardPanel board2Panel;
	final CardPicker boardPanel;
	final Deck deadCardPanel;
	boolean doubleBoard = false;
	private boolean recountPending = false;

	public MultiwayEquityCalculator() {
		super(TITLE);
		// Makes the settings folder and its storage folder if they are missing; a failure is
		// ignored here.
		new File(settingsDir, "storage").mkdirs();
		// The dialog is built only to read the stored values, which are applied before any row
		// exists; it is then disposed without being shown.
		SettingsDialog saved = new SettingsDialog(this, true);
		apply(new SettingsResult(new int[] { saved.savedIterations, saved.savedStopAfter, saved.savedNextCardStopAfter }, new String[] { saved.savedImportDir }));
		saved.dispose();
		HandEvaluator.init();

		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Hidemode 3 lets a hidden component take no space, so the second board leaves no gap
		// while it is off.
		setLayout(new MigLayout("insets 5,wrap 1,hidemode 3"));
		for (int i = 0; i < rangeCount; i++) {
			ranges[i] = new RangeEditor(i + 1);
			add(ranges[i], "");
		}
		board2Panel = new PokerCardPanel();
		boardPanel = new CardPicker(this, board2Panel);
		deadCardPanel = new Deck(this);
		// The first board reports card changes, double-board changes and refreshes; the second
		// board reports only card changes and refreshes.
		boardPanel.boardListeners.add(this);
		boardPanel.doubleBoardListeners.add(this);
		boardPanel.refreshTasks.add(this);
		board2Panel.boardListeners.add(this);
		board2Panel.refreshTasks.add(this);
		board2Panel.setVisible(false);
		add(boardPanel, "gaptop 10");
		add(board2Panel, "");
		add(deadCardPanel, "");

		JPanel buttons = new JPanel(new MigLayout("insets 5"));
		JButton equity = new JButton("Equity");
		JButton flopEquity = new JButton("Flop equity");
		JButton settings = new JButton("Settings");
		JButton about = new JButton("About");
		equity.addActionListener(e -> openEquity());
		flopEquity.addActionListener(e -> openFlopEquity());
		settings.addActionListener(e -> openSettings());
		about.addActionListener(e -> {
			AboutDialog dialog = new AboutDialog(this);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		});
		buttons.add(equity, "w 110!");
		buttons.add(flopEquity, "w 110!");
		buttons.add(settings, "w 110!,gapleft 30");
		buttons.add(about, "w 110!");
		add(buttons, "gaptop 10");
		pack();
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		setLook();
		ProductLicense license = new ProductLicense(null);
		license.setLicenseKey(savedLicenseKey());
		// With an invalid key only the hardware id dialog is shown, followed by System.exit; the
		// main window is never built.
		if (!license.validate()) {
			SwingUtilities.invokeLater(() -> {
				HardwareIDDialog dialog = new HardwareIDDialog(null, true);
				dialog.display();
				dialog.setVisible(true);
				System.exit(0);
			});
			return;
		}
		SwingUtilities.invokeLater(() -> {
			MultiwayEquityCalculator window = new MultiwayEquityCalculator();
			window.setVisible(true);
			JNATitleColor.applyDarkTitleBar(window);
		});
	}

	/** The dark look, set before any window is made. */
	static void setLook() {
		FlatDarkLaf.setup();
		// The suit dialogs' slider UI builds on Metal's, which needs this Metal default.
		UIManager.put("Slider.majorTickLength", 6);
	}

	/** The key stored under licenseKey in settings.ini; null when there is none. */
	static String savedLicenseKey() {
		Properties properties = new Properties();
		// A missing or unreadable file gives null, the same as a file without the key.
		try (FileInputStream in = new FileInputStream(settingsDir + "settings.ini")) {
			properties.load(in);
		} catch (IOException e) {
			return null;
		}
		return properties.getProperty("licenseKey");
	}

	static void apply(SettingsResult result) {
		// The slots are positional: numbers hold the statistics iterations, the equity time limit
		// and the next-card time limit in that order, and texts holds the import folder.
		Settings.statisticsIterations = result.numbers[0];
		equityTimeLimit = result.numbers[1];
		Settings.nextCardTimeLimit = result.numbers[2];
		importDir = result.texts[0];
	}

	/** Lays the window out again when the second board is shown or hidden. */
	void setStatsVisible(boolean visible) {
		// Packing is queued on the event thread, so it runs after the visibility change that
		// called it has been applied.
		SwingUtilities.invokeLater(this::pack);
	}

	/** The rows that hold a range, in order. */
	private List<Integer> filledRows() {
		List<Integer> rows = new ArrayList<>();
		for (int i = 0; i < rangeCount; i++) {
			// A row counts as filled when its range holds any hand, whether or not any of them are
			// live on the current cards.
			if (!ranges[i].range.isEmpty())
				rows.add(i);
		}
		return rows;
	}

	private void openEquity() {
		int[] board = CardPicker.selectedCardIndices();
		List<Integer> rows = filledRows();
		// Only zero board cards, or three or more, reach the equity window.
		if (board.length == 1 || board.length == 2) {
			JOptionPane.showMessageDialog(this, "Choose no board card, or three or more.", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (rows.isEmpty())
			return;
		HandRange[] handRanges = new HandRange[rows.size()];
		int[] numbers = new int[rows.size()];
		StringBuilder text = new StringBuilder();
		// The arrays run parallel to rows: with rows 0 and 2 filled, numbers is {0, 2} and the
		// text joins the two fields with " vs ".
		for (int i = 0; i < rows.size(); i++) {
			handRanges[i] = ranges[rows.get(i)].range;
			numbers[i] = rows.get(i);
			text.append(i == 0 ? "" : " vs ").append(ranges[rows.get(i)].rangeField.getText());
		}
		EquityFrame frame = new EquityFrame(text.toString(), rows.size(), handRanges, numbers, board, Deck.cardIndices());
		frame.setTitle(TITLE + " - Equity");
		frame.setVisible(true);
	}

	private void openFlopEquity() {
		List<Integer> rows = filledRows();
		if (rows.isEmpty())
			return;
		HandRange[] handRanges = new HandRange[rows.size()];
		String[] texts = new String[rows.size()];
		int[] flags = new int[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			handRanges[i] = ranges[rows.get(i)].range;
			texts[i] = ranges[rows.get(i)].rangeField.getText().trim();
			flags[i] = 1;
		}
		EquityWindow window = new EquityWindow(flags, texts, rows.size(), handRanges);
		window.setTitle(TITLE + " - Flop equity");
		window.setVisible(true);
	}

	private void openSettings() {
		SettingsDialog dialog = new SettingsDialog(this, true);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		// Settings change only when the dialog leaves a result.
		if (dialog.result != null)
			apply(dialog.result);
	}

	/** A board's card was chosen or removed: the other places may not take it while it is there. */
	@Override
	public void cardChanged(int rank, int suit, boolean removed, boolean secondBoard) {
		// A second-board card is blocked on the first board too; removed is passed as the enabled
		// flag, so taking a card off frees it again.
		if (secondBoard)
			boardPanel.setCardEnabled(rank, suit, removed);
		deadCardPanel.setCardEnabled(rank, suit, removed);
		refresh();
	}

	@Override
	public void updateDoubleBoard(int rank, int suit, boolean removed) {
		board2Panel.setCardEnabled(rank, suit, removed);
	}

	/**
	 * A dead card is blocked on both boards, then the rows recount.
	 */
	void deadCardChanged(int rank, int suit, boolean removed) {
		boardPanel.setCardEnabled(rank, suit, removed);
		board2Panel.setCardEnabled(rank, suit, removed);
		refresh();
	}

	/** Recounts the rows once the current event has been handled, however many cards it moved. */
	@Override
	public void refresh() {
		// However many cards one event moves, only one recount is queued; the flag is cleared
		// before recounting, so a change made during the recount queues another.
		if (recountPending)
			return;
		recountPending = true;
		SwingUtilities.invokeLater(() -> {
			recountPending = false;
			for (RangeEditor row : ranges)
				row.refresh();
		});
	}
}
