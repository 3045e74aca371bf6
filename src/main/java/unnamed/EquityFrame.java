/*
 * Builds a window that estimates, by Monte Carlo sampling, the equity of several hand ranges on a
 * given board: a one-row table holds each range's overall equity, and a 52-row table holds its
 * equity for each card drawn next. The Calculate button starts a SimulationWorker. Its
 * doInBackground repeatedly deals one hand per range plus the missing board cards, scores them and
 * adds weighted win and tie shares, then publishes a ResultPair per deal. Its process method
 * writes the newest pair into both table models on the event thread. The fields running,
 * stopRequested and simulation are shared by the buttons, the window listener, the worker and
 * ResultRowSorter. Column drags in both tables are recorded in dragFromColumn and dragToColumn,
 * and in the equity table a drag touching the two card columns is moved back.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

public final class EquityFrame extends JFrame {
	
	/**
	 * Set by stopSimulation and by the worker after its timed pass; the worker's outer loop ends
	 * once it is true.
	 */
	boolean stopRequested = false;
	JProgressBar progressBar = new JProgressBar();
	/**
	 * The current worker, or null; the Calculate button starts a new run only when this is null or
	 * finished.
	 */
	SimulationWorker simulation;
	/**
	 * True while a worker is sampling; ResultRowSorter reads it to refuse sorting, and done and
	 * the Stop button clear it.
	 */
	boolean running = false;
	
	/**
	 * Picks the hole hand for each range on every deal.
	 */
	XoRoRandom rng = new XoRoRandom();
	private String rangeText;
	int rangeCount;
	HandRange[] ranges;
	int[] rangeNumbers;
	int[] boardCards;
	private int[] deadCards;
	double[][] results;
	
	JTable rangeTable;
	private DefaultTableModel rangeModel;
	private String[] rangeColumnNames;
	
	JTable equityTable;
	private DefaultTableModel equityModel;
	private String[] equityColumnNames;
	
	/**
	 * Parallel to suitHtml: a card's suit index, card % 4, picks the same suit in both.
	 */
	private String suitLetters = "cdhs";
	private String[] suitHtml = {"<font color=green>&clubs;</font>", "<font color=blue>&diams;</font>", "<font color=red>&hearts;</font>", "<font color=black>&spades;</font>"};
	
	private String[][] rangeData;
	private String[][] equityData;
	
	private DecimalFormat twoDecimalFormat = new DecimalFormat( "#.##") ;
	/**
	 * Formats every equity shown in the tables; trailing zeros are dropped (52.300 prints as
	 * "52.3"), and the decimal separator follows the locale, hence the comma handling in the
	 * comparator and the renderer.
	 */
	DecimalFormat threeDecimalFormat = new DecimalFormat( "#.###") ;
	private DecimalFormat fiveDecimalFormat = new DecimalFormat( "#.#####") ;
	JButton calcButton;
	
	/**
	 * rangeCount must not exceed the lengths of ranges and rangeNumbers; the length of boardCards
	 * (0, 3, 4 or 5) decides the column headings and how many cards each deal draws.
	 */
	public EquityFrame(String rangeText, int rangeCount, HandRange[] ranges, int[] rangeNumbers, int[] boardCards, int[] deadCards) {
		setLayout(new MigLayout("debug 0,insets 5,fill"));
		setSize(800, 800);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Settings.class.getResource("/images/gv64.png")));
		
		addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				EquityFrame frame = (EquityFrame)e.getSource();
				// Cancelling before dispose stops a running worker from writing into tables that
				// are gone.
				if (simulation != null) {
					simulation.cancel(true);
					simulation = null;
				}
				frame.setVisible(false);
				frame.dispose();
			}
		});
		
		JPanel rangePanel = new JPanel();
		rangePanel.setLayout(new MigLayout("debug 0,insets 0,fill"));
		JPanel equityPanel = new JPanel();
		equityPanel.setLayout(new MigLayout("debug 0,insets 5,fill"));
		
		this.rangeText = rangeText;
		this.rangeCount = rangeCount;
		this.ranges = ranges;
		this.rangeNumbers = rangeNumbers;
		this.boardCards = boardCards;
		this.deadCards = deadCards;
		
		// The equity table has two leading card columns, a plain code and an HTML form, before one
		// column per range, so range j sits at column j + 2 there and at column j in the range
		// table.
		rangeColumnNames = new String[rangeCount];
		equityColumnNames = new String[rangeCount + 2];
		
		for(int i = 0; i < rangeCount; ++i) {
			rangeColumnNames[i] = "Range" + (this.rangeNumbers[i] + 1) + " Eq.";
			equityColumnNames[i + 2] = "Range" + (this.rangeNumbers[i] + 1) + " Eq.";
		}
		
		// On a flop the rows stand for the turn card, on a turn for the river card.
		if(this.boardCards.length == 3) {
			equityColumnNames[0] = "Turn Card";
			equityColumnNames[1] = "Turn Card";
		} else if(this.boardCards.length == 4) {
			equityColumnNames[0] = "River Card";
			equityColumnNames[1] = "River Card";
		}
		
		rangeData = new String[1][rangeColumnNames.length];
		equityData = new String[52][equityColumnNames.length];
		
		for(int i = 0; i < 52; ++i) {
			// Row i holds card 51 - i, with rank index card / 4 and suit index card % 4; row 0 is
			// card 51, "As", and row 51 is card 0, "2c". This is the same numbering that cardHtml
			// and process use.
			equityData[i][0] = "" + "23456789TJQKA".charAt((51 - i) / 4) + "cdhs".charAt((51 - i) % 4);
			// The second column shows the same card as HTML, finding the suit by the letter's
			// position in suitLetters.
			equityData[i][1] = "<html>" +  equityData[i][0].charAt(0) + suitHtml[suitLetters.indexOf(equityData[i][0].charAt(1))] + "</html>";
			
			for(int j = 0; j < rangeCount; ++j) {
				// An empty cell means no result yet; EquityComparator and the equity renderer both
				// treat empty strings specially.
				equityData[i][2 + j] = "";
			}
		}
		
		rangeModel = new DefaultTableModel() {
			// Always shows a single row.
			public final int getRowCount() { return 1; }
		};
		
		rangeModel.setDataVector(rangeData, rangeColumnNames);
		
		rangeTable = new JTable();
		rangeTable.setModel(rangeModel);
		rangeTable.setRowHeight(0, 20);
		// A null default editor leaves every cell read-only.
		rangeTable.setDefaultEditor(Object.class, null);
		
		for(int j = 0; j < rangeCount; ++j) {
			rangeTable.getColumnModel().getColumn(j).setCellRenderer(
					new DefaultTableCellRenderer() {

						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
							JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
							
							label.setHorizontalAlignment(SwingConstants.CENTER);
							
							return label;
						}
					});
		}
		
		// During one drag Swing fires columnMoved once per step; the first step stores the origin
		// and every step overwrites the target, so on release the fields hold the whole move.
		TableColumnModelListener rangeTableColumnListener = new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				if(dragFromColumn == -1) {
					dragFromColumn = e.getFromIndex();
				}
				dragToColumn = e.getToIndex();
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
			
		};
		rangeTable.getColumnModel().addColumnModelListener(rangeTableColumnListener);
		
		rangeTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The range table has no card columns, so every drag stays.
				// Reset to -1 so the next drag starts a fresh record.
				dragFromColumn = -1;
				dragToColumn = -1;
			}
		});
		
		rangeTable.setBackground(Theme.background);
		rangeTable.setForeground(Theme.foreground);
		
		rangeTable.getTableHeader().setOpaque(false);
		rangeTable.getTableHeader().setBackground(Theme.background);
		rangeTable.getTableHeader().setForeground(Theme.foreground);
		
		JScrollPane rangeScrollPane = new JScrollPane(rangeTable);		
		
		equityModel = new DefaultTableModel();
		equityModel.setDataVector(equityData, equityColumnNames);
		
		equityTable = new JTable();
		equityTable.setModel(equityModel);
		equityTable.setAutoCreateRowSorter(true);
		
		// Replaces the sorter made by setAutoCreateRowSorter with one that refuses to sort while a
		// simulation runs.
		TableRowSorter<TableModel> sorter = new ResultRowSorter(EquityFrame.this, equityTable.getModel());
		
		equityTable.setRowSorter(sorter);
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		
		// Column 1 is skipped as a key; column 0 holds a distinct card in each row, so it alone
		// decides the first sort.
		for(int j = 0; j < equityColumnNames.length; ++j) {
			if(j != 1)
				sortKeys.add(new RowSorter.SortKey(j, SortOrder.ASCENDING));
		}
		
		// RankComparator reverses parseCard order, so sorting column 0 ascending lists higher
		// parseCard values first.
		sorter.setComparator(0, new RankComparator());
		// The HTML column is sorted by rebuilding the plain card code inside SuitComparator.
		sorter.setComparator(1, new SuitComparator());
		
		for(int j = 0; j < rangeCount; ++j) {
			sorter.setComparator(j + 2, new EquityComparator());
		}
		
		sorter.setSortKeys(sortKeys);
		sorter.sort();
		
		// A zero width hides the plain code column while it stays in the model for sorting and
		// drag checks.
		equityTable.getColumnModel().getColumn(0).setMinWidth(0);
		equityTable.getColumnModel().getColumn(0).setMaxWidth(0);
		equityTable.getColumnModel().getColumn(1).setPreferredWidth(90);
		equityTable.getColumnModel().getColumn(1).setMinWidth(90);
		equityTable.getColumnModel().getColumn(1).setMaxWidth(90);
		equityTable.setDefaultEditor(Object.class, null);
		
		equityTable.getColumnModel().getColumn(0).setCellRenderer(
			new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setBackground(Theme.accent);
					// Scales the font by 14/12, so a 12-point font becomes 14 points.
					label.setFont(label.getFont().deriveFont((float) (14.0 / 12.0 * label.getFont().getSize())));
					
					return label;
				}
		});
		
		equityTable.getColumnModel().getColumn(1).setCellRenderer(
				new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						
						label.setHorizontalAlignment(SwingConstants.CENTER);
						label.setBackground(Theme.accent);
						label.setFont(label.getFont().deriveFont((float) (14.0 / 12.0 * label.getFont().getSize())));
						
						return label;
					}
			});
		
		for(int j = 0; j < rangeCount; ++j) {
			equityTable.getColumnModel().getColumn(j + 2).setCellRenderer(
					new DefaultTableCellRenderer() {

						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
							JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
							Font font = label.getFont();
							
							label.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()));
							
							label.setHorizontalAlignment(SwingConstants.CENTER);
							
							// Colour the card equity by comparison with the overall range equity.
							if(!label.getText().isEmpty() && !((String)rangeTable.getModel().getValueAt(0, table.convertColumnIndexToModel(column) - 2)).isEmpty()) {
								// The equity column's model index less 2 is the range column of the
								// same range, wherever the columns were dragged. DecimalFormat writes
								// the locale's decimal separator, so a comma is turned into a dot
								// before parsing.
								double value1 = Double.parseDouble(label.getText().replace(",", "."));
								double value2 = Double.parseDouble(((String)rangeTable.getModel().getValueAt(0, table.convertColumnIndexToModel(column) - 2)).replace(",", "."));
								
								if(value1 > value2) label.setForeground(Color.GREEN);
								else if (value1 < value2) label.setForeground(Color.RED);
								else label.setForeground(Color.YELLOW);
							} else {
								// Black is used when either the card cell or the overall equity of
								// that range has no value yet.
								label.setForeground(Color.BLACK);
							}
							
							return label;
						}
					});
		}
		
		// Records drags in the shared fields exactly as the range table's listener does.
		TableColumnModelListener equityTableColumnListener = new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent e) {
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				if(dragFromColumn == -1) {
					dragFromColumn = e.getFromIndex();
				}
				dragToColumn = e.getToIndex();
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}};
		
		equityTable.getColumnModel().addColumnModelListener(equityTableColumnListener);
		
		equityTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// When a drag started or ended at view column 0 or 1, moving from the target back
				// to the origin restores the card columns to the front; a range column dragged
				// from 3 to 1 is moved from 1 back to 3.
				if(dragFromColumn == -1); else {
					if(dragFromColumn == 0 || dragToColumn == 0 || dragFromColumn == 1 || dragToColumn == 1)
						equityTable.moveColumn(dragToColumn, dragFromColumn);
				}
				// The corrective moveColumn fires columnMoved again and rewrites dragToColumn, so
				// the reset must come after it.
				dragFromColumn = -1;
				dragToColumn = -1;
			}
		});
		
		equityTable.setBackground(Theme.background);
		equityTable.setForeground(Theme.foreground);
		
		equityTable.getTableHeader().setOpaque(false);
		equityTable.getTableHeader().setBackground(Theme.background);
		equityTable.getTableHeader().setForeground(Theme.foreground);
		
		JScrollPane equityScrollPane = new JScrollPane(equityTable);
		
		calcButton = new JButton("Calculate");
		calcButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A SwingWorker runs only once, so each start builds a new worker; a second click
				// while it runs cancels it instead.
				if(simulation == null || simulation.isDone()) {
					calcButton.setText("Stop");
					simulation = new SimulationWorker();
					simulation.execute();
					progressBar.setVisible(true);
					progressBar.setValue(0);
					simulation.addPropertyChangeListener(new ProgressListener());
				} else {
					calcButton.setText("Calculate");
					simulation.cancel(true);
					simulation = null;
					running = false;
				}
			}
		});
		
		// The bar stays indeterminate and is shown only while a worker runs; done hides it again.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);
		progressBar.setString("Monte Carlo Simulation ...");

		JLabel labelRange = new JLabel("Ranges: ");
		labelRange.setFont(labelRange.getFont().deriveFont(14f));
		JLabel rangeLabel = new JLabel();
		rangeLabel.setText(this.rangeText);
		rangeLabel.setFont(rangeLabel.getFont().deriveFont(14f));
		add(labelRange, "split 2");
		add(rangeLabel, "wrap");
		
		JLabel[] cardLabels = new JLabel[boardCards.length];
		
		for(int i = 0; i < cardLabels.length; ++i) {
			cardLabels[i] = new JLabel("<html>");
			cardLabels[i].setBackground(Theme.accent);
			cardLabels[i].setOpaque(true);
			cardLabels[i].setFont(cardLabels[i].getFont().deriveFont(14f));
		}
		
		JLabel boardLabel = new JLabel("Board cards:");
		boardLabel.setFont(boardLabel.getFont().deriveFont(14f));
		// A preflop run has no board cards: the heading ends its row alone.
		add(boardLabel, "split " + (1 + boardCards.length) + ",gapleft 5" + (boardCards.length == 0 ? ",wrap" : ""));
		for(int i = 0; i < cardLabels.length; ++i) {
			cardLabels[i].setBorder(BorderFactory.createEtchedBorder());
			cardLabels[i].setText(cardHtml(boardCards[i]));
		}
		// Guards the preflop case, in which there is no first card label.
		if (cardLabels.length > 0)
			add(cardLabels[0], "split " + (1 + boardCards.length) + ",gapleft 10" + ",h 28!,w 28!");
		for(int i = 1; i < cardLabels.length; ++i) {
			// The last card label ends the row.
			add(cardLabels[i], "gapleft 0" + ",h 28!,w 28!" + (i == cardLabels.length - 1 ? ",wrap" : ""));
		}
		
		// The dead card row is added only when dead cards exist; if there is just one, its label
		// ends the row itself.
		if(deadCards.length > 0) {
			JLabel[] deadLabels = new JLabel[deadCards.length];
			
			for(int i = 0; i < deadLabels.length; ++i) {
				deadLabels[i] = new JLabel("<html>");
				deadLabels[i].setBackground(Theme.accent);
				deadLabels[i].setOpaque(true);
				deadLabels[i].setFont(deadLabels[i].getFont().deriveFont(14f));
			}
			
			JLabel deadLabel = new JLabel("Dead cards:");
			deadLabel.setFont(deadLabel.getFont().deriveFont(14f));
			add(deadLabel, "split " + (1 + deadCards.length) + ",gapleft 5");
			for(int i = 0; i < deadLabels.length; ++i) {
				deadLabels[i].setBorder(BorderFactory.createEtchedBorder());
				deadLabels[i].setText(cardHtml(deadCards[i]));
			}
			add(deadLabels[0], "split " + (1 + deadCards.length) + ",gapleft 10" +  ",h 28!,w 28!" + (deadLabels.length == 1 ? ",wrap" : ""));
			for(int i = 1; i < deadLabels.length; ++i) {
				add(deadLabels[i], "gapleft 0" + ",h 28!,w 28!" + (i == deadLabels.length - 1 ? ",wrap" : ""));
			}
		}
		
		add(rangeScrollPane, "gapleft 90!,h 50!,top,growx,wrap");
		add(equityScrollPane, "top,push,grow,wrap");
		add(progressBar, "w 200!, h 15!,right,wrap");
		add(calcButton, "w 200!,right,wrap");
	}
	
	/**
	 * Cancelling interrupts the worker, and the flag keeps its outer loop from starting another
	 * pass.
	 */
	public final void stopSimulation() {
		stopRequested = true;
		
		if(simulation != null) {
			simulation.cancel(true);
			simulation = null;
		}
	}
	
	/**
	 * Maps a card index from 0 to 51 to HTML, with rank card / 4 and suit card % 4; card 51 gives
	 * "A" with the spade entity, and card 0 gives "2" with the club entity.
	 */
	private String cardHtml(int card) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("23456789TJQKA".charAt(card / 4));
		int suitLetter = card % 4;
		sb.append(suitHtml[suitLetter]);
		
		return sb.toString();
	}
	
	/**
	 * Carries the overall equities and one card's equities from a single deal, so process receives
	 * both together.
	 */
	final class ResultPair {
		public EquityResult equities;
		public CardResult cardStats;

		public ResultPair(EquityResult results, CardResult cardStats) {
			this.equities = results;
			this.cardStats = cardStats;
		}
	}
	
	final class SimulationWorker extends SwingWorker {
		private WeightedHand[][] holeSamples;
		private EquityFrame frame;
		
		SimulationWorker() {
			frame = EquityFrame.this;
		}
		
		/**
		 * Runs on the event thread after the work finishes or is cancelled, and puts the button,
		 * bar and running flag back to idle.
		 */
		protected final void done() {
			super.done();
			
			progressBar.setVisible(false);
			calcButton.setText("Calculate");
			running = false;
		}
		
		/**
		 * Only the newest pair of a batch is used. Its overall equities fill the single range row,
		 * and its card's equities go to row 51 - card, the row the constructor built for that
		 * card, so card 51 lands in row 0.
		 */
		protected final void process(List data) {
			super.process(data);
			
			if (data.size() > 0) {
				ResultPair p = (ResultPair) data.get(data.size() - 1);
				EquityResult r = p.equities;
				double[] values = r.values;
				
				for (int i = 0; i < frame.rangeCount; i++) {
					frame.rangeTable.getModel().setValueAt(threeDecimalFormat.format(values[i]), 0, i);
				}
				
				double[] values2 = p.cardStats.values;
				int cardNumber = p.cardStats.card;
				
				for (int i = 0; i < frame.rangeCount; i++) {
					frame.equityTable.getModel().setValueAt(threeDecimalFormat.format(values2[i]), 51 - cardNumber, i + 2);
				}
			}
			
			if (this.isCancelled()) {
				return;
			}
		}
		
		@SuppressWarnings("unused")
		@Override
		protected final Object doInBackground() throws Exception {
			// Totals are reset for each run.
			results = new double[rangeNumbers.length][3];
			int[] dead = Deck.cardIndices();
			frame.stopRequested = false;
			frame.running = true;
			
			holeSamples = new WeightedHand[frame.rangeCount][];

			// Each range is narrowed to weighted hands that fit the board and the dead cards.
			for (int i = 0; i < frame.rangeCount; i++)
				holeSamples[i] = frame.ranges[i].filter(frame.boardCards, dead);

			long iterations = 0;
			// The per-range totals cover every deal; the per-card arrays are indexed by the first
			// drawn card, cards[0], and sum only the deals that drew it.
			int[] rangeShowdown = new int[frame.rangeCount];
			double totalWeights = 0;
			double[] rangeWeightShowdownWin = new double[frame.rangeCount];
			double[] rangeWeightShowdownTied = new double[frame.rangeCount];

			int[][] handStrengths = new int[52][frame.rangeCount];
			double[] cardShowdown = new double[52];
			double[][] cardWeightShowdownWin = new double[52][frame.rangeCount];
			double[][] cardWeightShowdownTied = new double[52][frame.rangeCount];

			for(; !this.isCancelled() && !frame.stopRequested;) {
				iterations = 0;
				// Summary layout for n ranges: [0, n) total equity %, [n, 2n) win %, [2n, 3n) tie
				// %; each cardSummary row uses the same layout.
				double[] summary = new double[3 * frame.rangeCount];
				double[][] cardSummary = new double[52][3 * frame.rangeCount];
				
				long startTime = System.currentTimeMillis();
				
				for (;;) {
					// Samples until Settings.nextCardTimeLimit seconds have passed in this pass.
					if(iterations < Long.MAX_VALUE && System.currentTimeMillis() - startTime < 1000 * Settings.nextCardTimeLimit) {
						if (this.isCancelled()) {
							return null;
						}
						
						iterations++;
						WeightedHand[] hole = new WeightedHand[frame.rangeCount];
						// Holds one flag per card, where 1 means taken.
						int[] used = new int[52];

						boolean invalid = false;

						// Draw one hand per range; skip the deal if two hands share a card.
						for (int j = 0; j < frame.rangeCount; j++) {
							// A hand is picked uniformly from the filtered list, and its weight is
							// applied when the result is tallied.
							hole[j] = holeSamples[j][frame.rng.nextInt(holeSamples[j].length)];
							
							// A hand sharing a card with an earlier range's hand throws the deal
							// away, although it still counts as an iteration.
							if (!(tryClaimCards(hole[j], used))) {
								invalid = true;
								break;
							}
						}
						
						if (invalid)
							continue;

						// Board and dead cards are marked after the hands so that the free list
						// excludes all of them.
						markCards(used, frame.boardCards);
						markCards(used, dead);
						
						int[] freeCardIndices = freeCardIndices(used);
						// Draws only the cards missing from the board: two on a flop, one on a
						// turn. A full board draws none, and its table row is the river's.
						int[] cards = frame.boardCards.length == 5 ? new int[] { frame.boardCards[4] } : dealCards(freeCardIndices, 5 - frame.boardCards.length);
						
						int[] board = new int[5];
						
						// Preflop uses all five drawn cards, a flop adds two, a turn adds one, and
						// a full board uses its own five.
						if(frame.boardCards.length == 0) {
							board[0] = cards[0];
							board[1] = cards[1];
							board[2] = cards[2];
							board[3] = cards[3];
							board[4] = cards[4];
						} else if(frame.boardCards.length == 3) {
							board[0] = frame.boardCards[0];
							board[1] = frame.boardCards[1];
							board[2] = frame.boardCards[2];
							board[3] = cards[0];
							board[4] = cards[1];
						}
						if(frame.boardCards.length == 4) {
							board[0] = frame.boardCards[0];
							board[1] = frame.boardCards[1];
							board[2] = frame.boardCards[2];
							board[3] = frame.boardCards[3];
							board[4] = cards[0];
						}
						if(frame.boardCards.length == 5) {
							board[0] = frame.boardCards[0];
							board[1] = frame.boardCards[1];
							board[2] = frame.boardCards[2];
							board[3] = frame.boardCards[3];
							board[4] = frame.boardCards[4];
						}
						
						
						// Each range's six hole cards are scored with the five board cards; the
						// row for cards[0] is reused as scratch space.
						for (int j = 0; j < frame.rangeCount; j++)
							handStrengths[cards[0]][j] = HandEvaluator2.evaluate(hole[j].hand.card0(), hole[j].hand.card1(), hole[j].hand.card2(), hole[j].hand.card3(), hole[j].hand.card4(), hole[j].hand.card5(), board[0], board[1], board[2], board[3], board[4]);

						// Gives every range tied for the highest score: strengths {10, 12, 12}
						// give {1, 2}.
						int[] statistics = maxIndices(handStrengths[cards[0]]);

						// A deal's weight is the product of its hand weights; weights 0.5 and 0.8
						// give 0.4.
						double rangeWeight = hole[0].hand.weight;

						for (int j = 1; j < frame.rangeCount; j++)
							rangeWeight *= hole[j].hand.weight;

						// A sole winner takes the full weight, and a tie splits it equally; a
						// three-way tie at weight 0.6 gives each range 0.2.
						if (statistics.length == 1) {
							cardWeightShowdownWin[cards[0]][statistics[0]] += rangeWeight;
							rangeWeightShowdownWin[statistics[0]] += rangeWeight;
						} else {
							for (int j = 0; j < statistics.length; j++) {
								cardWeightShowdownTied[cards[0]][statistics[j]] += rangeWeight / statistics.length;
								rangeWeightShowdownTied[statistics[j]] += rangeWeight / statistics.length;
							}
						}

						cardShowdown[cards[0]] += rangeWeight;
						totalWeights += rangeWeight;
						
						for (int j = 0; j < frame.rangeCount; j++) {
							// Card equity is 100 times the (win + tie) weight over the weight of
							// all deals with that first card; win 0.3 and tie 0.1 over 0.8 give
							// 50.
							double perc = 100.0 * ((cardWeightShowdownWin[cards[0]][j] / cardShowdown[cards[0]]) + (cardWeightShowdownTied[cards[0]][j] / cardShowdown[cards[0]]));
							cardSummary[cards[0]][j] = perc;
							double percWin = 100.0 * (cardWeightShowdownWin[cards[0]][j] / cardShowdown[cards[0]]);
							cardSummary[cards[0]][frame.rangeCount + j] = percWin;
							double percTie = 100.0 * (cardWeightShowdownTied[cards[0]][j] / cardShowdown[cards[0]]);
							cardSummary[cards[0]][2 * frame.rangeCount + j] = percTie;
							
							// Overall equity is computed the same way, over the weight of every
							// deal.
							double percAll = 100.0 * ((rangeWeightShowdownWin[j] / totalWeights) + (rangeWeightShowdownTied[j] / totalWeights));
							summary[j] = percAll;
							double percAllWin = 100.0 * (rangeWeightShowdownWin[j] / totalWeights);
							summary[frame.rangeCount + j] = percAllWin;
							double percAllTie = 100.0 * (rangeWeightShowdownTied[j] / totalWeights);
							summary[2 * frame.rangeCount + j] = percAllTie;
						}
						
						this.publish(new ResultPair[] {new ResultPair(new EquityResult(frame.rangeCount, summary), new CardResult(frame.rangeCount, cards[0], cardSummary[cards[0]]))});

						if (this.isCancelled()) {
							return null;
						}
						
					} else {
						break;
					}			
				}
				
				// After one timed pass the flag ends the outer loop.
				frame.stopRequested = true;
				frame.running = false;
			}
			
			return null;
		}
	}
	
	/**
	 * Copies the worker's "progress" property into the progress bar.
	 */
	final class ProgressListener implements PropertyChangeListener {
		private EquityFrame frame;
		
		ProgressListener() {
			frame = EquityFrame.this;
		}
		
		@Override
		public final void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("progress")) {
				frame.progressBar.setValue((Integer) event.getNewValue());
			}
		}
		
	}
	
	/**
	 * Picks count distinct values from ints in random order and leaves ints untouched. Each step
	 * takes index j in [0, i], outputs tmp[j] and moves tmp[i] into slot j so that value cannot be
	 * drawn again. With {4, 7, 9} and count 2, if j = 0 the output is 4, tmp becomes {9, 7, 9},
	 * and the next draw comes from {9, 7}.
	 */
	public static int[] dealCards(int[] ints, int count) {
		XoRoRandom rnd = new XoRoRandom();

		int[] output = new int[count];

		int[] tmp = new int[ints.length];
		System.arraycopy(ints, 0, tmp, 0, ints.length);

		// Partial Fisher-Yates shuffle from the end of the copy.
		for (int i = tmp.length - 1, k = 0; i > tmp.length - 1 - count; i--) {
			int j = rnd.nextInt(i + 1);
			int d = tmp[i];
			output[k++] = tmp[j];
			tmp[j] = d;
		}

		return output;
	}
	
	/**
	 * Returns, in ascending order, the indices whose flag is 0.
	 */
	public static int[] freeCardIndices(int[] cards) {
		IntList cardIndices = new IntList();
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] == 0) {
				cardIndices.add(i);
			}
		}
		return cardIndices.toArray(new int[0]);
	}
	
	/**
	 * All six cards are checked before any is marked, so a rejected hand leaves vals unchanged.
	 */
	public static boolean tryClaimCards(WeightedHand h, int[] vals) {
		if (vals[h.hand.card5()] == 1 || vals[h.hand.card4()] == 1 || vals[h.hand.card3()] == 1 || vals[h.hand.card2()] == 1 || vals[h.hand.card1()] == 1 || vals[h.hand.card0()] == 1)
			return false;

		vals[h.hand.card0()] = 1;
		vals[h.hand.card1()] = 1;
		vals[h.hand.card2()] = 1;
		vals[h.hand.card3()] = 1;
		vals[h.hand.card4()] = 1;
		vals[h.hand.card5()] = 1;

		return true;
	}
	
	public static void markCards(int[] vals, int[] cards) {
		for (int i = 0; i < cards.length; i++)
			vals[cards[i]] = 1;
	}
	
	/**
	 * Starts with room for the larger of length / 16 and 8, grows by a quarter when full, and
	 * trims the result to the number of tied indices; an empty input gives an empty array.
	 */
	public static int[] maxIndices(int[] handstrengths) {
		int[] indices = new int[Math.max(handstrengths.length / 16, 8)];
		int size = 0;
		int maxEval = Integer.MIN_VALUE;
		
		for (int j = 0; j < handstrengths.length; j++) {
			if (handstrengths[j] > maxEval) {
				maxEval = handstrengths[j];
				size = 0;
				indices[size++] = j;
			} else if (handstrengths[j] == maxEval) {
				if (size == indices.length) {
					indices = Arrays.copyOf(indices, size + (size >>> 2));
				}

				indices[size++] = j;
			}
		}

		indices = Arrays.copyOf(indices, size);

		return indices;
	}

	/**
	 * A value of -1 means no drag is recorded; both tables' listeners share these fields.
	 */
	int dragFromColumn = -1, dragToColumn = -1;

	public final void close() {
		setVisible(false);
		dispose();
	}
}
