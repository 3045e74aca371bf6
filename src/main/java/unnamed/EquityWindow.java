/*
 * Runs a timed Monte Carlo equity simulation for several weighted ranges of six-card hands over a
 * sample of up to 150 flops, then shows a chart of the first range's equity on each flop, sorted
 * from highest to lowest. The constructor marks the cards of selected twelve-character hand
 * strings as blocked, lists every flop that passes the card grid and the board filters, samples
 * from that list, parses the sample into card indices and starts EquityCalculator. That
 * SwingWorker fills the window's equity arrays on a background thread and then, on the event
 * thread, installs an EquityChartPanel. The panel paints from those shared arrays, and its mouse
 * clicks edit cardState and filterEnabled, list the flops again and can start a new worker.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class EquityWindow extends JFrame {
	/**
	 * Set true when doInBackground begins simulating, and false when it finishes a pass or sees
	 * cancellation.
	 */
	boolean running = false;
	/**
	 * One row per sampled flop, in sampledFlops order, holding range 0's equity, win share and tie
	 * share in percent.
	 */
	double[][] rangeEquity;
	/**
	 * The same three percentages for range 0, taken from independent roll-outs that deal all five
	 * board cards at random.
	 */
	double[] overallEquity;
	/**
	 * Holds the rangeEquity rows re-sorted by descending equity; resultNames[i] is the flop text
	 * of row i, so chart point i reads row i of both arrays.
	 */
	double[][] finalEquity;
	String[] resultNames;
	int rangeCount;
	HandRange[] ranges;
	/**
	 * The number of known board cards per sampled flop; the simulation deals 5 - boardSize more
	 * cards, and board5 is filled assuming three.
	 */
	int boardSize;
	/**
	 * flopCardIndices[j] holds the 0-51 indices of sampledFlops[j], as produced by parseCard.
	 */
	int[][] flopCardIndices;
	String[] sampledFlops;// Data for the simulation and chart
	/**
	 * allFlops is every flop that passes the current filters; sampledFlops holds at most 150 of
	 * them, and only those are simulated.
	 */
	String[] allFlops;// Data for the simulation and chart
	EquityCalculator calculator;
	/**
	 * Ends the worker's outer loop; set by stopCalculation and at the end of every timed pass.
	 */
	boolean stopped = false;
	JLabel statusLabel;
	String heroHand;
	String opponentsText;
	/**
	 * flopTotal counts the sampled flops and totalFlops counts allFlops; the panel shows the
	 * latter as the number of possible flops.
	 */
	int flopTotal = 0;
	int totalFlops = 0;
	/**
	 * Both gradients are built with 92 steps, and equityColor reads indices 0 to 70 from them.
	 */
	Color[] positiveGradient;
	Color[] negativeGradient;
	DecimalFormat equityFormat = new DecimalFormat("0.00");
	int[] selectedFlags;
	String[] handStrings;

	// ===== Board filter state =================================
	int[] cardState = new int[52]; // 0 neutral, 1 selected, -1 deselected, -2 blocked
	/**
	 * Concatenated text of every blocked hand. Each card text starts with a rank character and
	 * ends with a lowercase suit, so a two-character contains test can only match at a real card
	 * boundary.
	 */
	String deadCards;
	/**
	 * Each selected twelve-character hand writes positions 0-5 again, so these hold the six cards
	 * of the last such hand.
	 */
	int[] heroCardIndices = new int[52];

	/**
	 * The array position is the case number in enumerateFlops' filter switch and the row of the
	 * matching button in the chart panel.
	 */
	static final String[] BOARD_FILTER_NAMES = { "Paired board", "Non paired board", "A high board",
			"1 straignt board", "2 straight board", "3 straight board", "All straight board", "Monotone board",
			"Rainbow board", "Flushdraw board", "All low board", "All high board" };
	/**
	 * A flop is kept only if every enabled filter accepts it; clicks on the filter buttons flip
	 * these flags.
	 */
	boolean[] filterEnabled = new boolean[BOARD_FILTER_NAMES.length];

	/**
	 * Expects handStrings to have at least rangeCount entries with entry 0 non-null, and ranges to
	 * hold rangeCount elements.
	 */
	public EquityWindow(int[] selectedFlags, String[] handStrings, int rangeCount, HandRange[] ranges) {
		positiveGradient = ColorGradients.gradient(new Color(0x98FB98), new Color(0x4CBB17), 92);
		negativeGradient = ColorGradients.gradient(Color.YELLOW, Color.RED, 92);

		this.selectedFlags = selectedFlags;
		this.rangeCount = rangeCount;
		this.ranges = ranges;
		this.handStrings = handStrings;
		boardSize = 3;

		setLayout(new MigLayout("debug 0,insets 5,fill"));
		setSize(1200, 800);
		setIconImage(Toolkit.getDefaultToolkit().getImage(EquityWindow.class.getResource("/images/gv64.png")));
		// Cancels the worker with interruption before disposing, so doInBackground's isCancelled
		// checks end the simulation.
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent event) {
				EquityWindow source = (EquityWindow) event.getSource();
				if (calculator != null) {
					calculator.cancel(true);
					calculator = null;
				}
				source.setVisible(false);
				source.dispose();
			}
		});

		// Preset board blocker: compute deadCards and heroCardIndices from the hand strings.
		deadCards = "";
		heroCardIndices = new int[52];
		// Only strings flagged 1 and exactly twelve characters long, meaning six two-character
		// cards, are parsed; their cards get state -2 so enumerateFlops never deals them.
		for (int i = 0; i < rangeCount; i++) {
			if (selectedFlags[i] == 1 && handStrings[i].length() == 12) {
				deadCards = deadCards + handStrings[i];
				for (int j = 0; j < 6; j++) {
					int cardIndex = parseCard(handStrings[i], j);
					heroCardIndices[j] = cardIndex;
					cardState[cardIndex] = -2;
				}
			}
		}

		// Create array of flops
		allFlops = enumerateFlops();
		// Listing must come after the blocked cards are marked, because enumerateFlops skips every
		// card in a negative state.
		totalFlops = allFlops.length;

		// If more than 150 unique flops are available, select random 150 flops
		int sampleCount;
		// sampleCount = min(totalFlops, 150); with zero matching flops, every array built below is
		// empty.
		if (totalFlops < 150) {
			sampleCount = totalFlops;
		} else {
			sampleCount = 150;
		}
		sampledFlops = new String[sampleCount];
		if (totalFlops <= 150) {
			sampledFlops = Arrays.copyOfRange(allFlops, 0, totalFlops);
		} else {
			// Fills sampledFlops with 150 unique flops
			int i = 0;
			// Rejection sampling: each draw that hits an index already in picked is thrown away,
			// so the 150 flops are distinct. The loop ends because more than 150 candidates exist.
			Random random = new Random();
			int[] picked = new int[totalFlops];
			while (i < 150) {
				int pick = random.nextInt(totalFlops);
				if (picked[pick] == 0) {
					sampledFlops[i] = allFlops[pick];
					picked[pick] = 1;
					i++;
				}
			}
		}
		// flopTotal is the number of sampled flops (150 or less)
		flopTotal = sampleCount;

		heroHand = handStrings[0];
		opponentsText = "";
		// Joins opponents with ", " and stops at the first null; for {"H", "X", "Y", null} this
		// gives "X, Y".
		for (int i = 1; i < handStrings.length; i++) {
			if (handStrings[i] != null) {
				if (i > 1) {
					opponentsText = opponentsText + ", ";
				}
				opponentsText = opponentsText + handStrings[i];
			} else {
				break;
			}
		}

		// Shows "Calculating" message
		JPanel panel = new JPanel();

		// JLabel renders HTML text, which allows the line breaks and the coloured warning.
		String html = "<html>Calculating... " + heroHand + " vs " + opponentsText + "<br/><br/>"
				+ "<font color='#ff474c'>Warning: Calculation can take anywhere from 5 minutes to "
				+ "over an hour for more complex solutions.</font></html>";

		statusLabel = new JLabel(html);
		panel.add(statusLabel);
		add(panel, "top");

		// flopCardIndices converts string flops to int card arrays. Fills
		// flopCardIndices using the sampledFlops and boardSize values.
		flopCardIndices = new int[flopTotal][boardSize];

		// Fills the table one card column at a time; row j receives the three cards of
		// sampledFlops[j].
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < flopCardIndices.length; j++) {
				flopCardIndices[j][i] = parseCard(sampledFlops[j], i);
			}
		}

		// Start the calculation
		if (calculator != null && !calculator.isDone()) {
			calculator.cancel(true);
			calculator = null;
			running = false;
			return;
		}
		// The worker's constructor writes these same arrays back into the window fields, and
		// execute runs doInBackground on a background thread.
		calculator = new EquityCalculator(false, flopCardIndices, totalFlops, flopTotal, sampledFlops, allFlops);
		calculator.execute();
	}

	// Converts a two-character card of the text to a number 0-51 based on suit/rank.
	// Clubs=0 diamonds=1 hearts=2 spades=3. Deuce=0 ace=12
	private int parseCard(String text, int index) {
		// Reads characters 2*index and 2*index+1. For "Ts" at index 0 that is rank 8 and suit 3,
		// giving 4*8+3 = 35.
		String card = text.substring(2 * index, 2 * (index + 1));
		int rank = rankIndex(card.substring(0, 1));
		int suit = suitIndex(card.substring(1, 2));
		return 4 * rank + suit;
	}

	public static int rankIndex(String rank) {
		// The default branch covers "A", and any text not listed also maps to 12.
		switch (rank) {
			case "2":
				return 0;
			case "3":
				return 1;
			case "4":
				return 2;
			case "5":
				return 3;
			case "6":
				return 4;
			case "7":
				return 5;
			case "8":
				return 6;
			case "9":
				return 7;
			case "T":
				return 8;
			case "J":
				return 9;
			case "Q":
				return 10;
			case "K":
				return 11;
			default:
				return 12;// Ace
		}
	}

	public static int suitIndex(String suit) {
		// The default branch covers "s", and any other text also maps to 3.
		switch (suit) {
			case "c":
				return 0;
			case "d":
				return 1;
			case "h":
				return 2;
			default:
				return 3;// Spades
		}
	}

	// ===== Board filter: enumerate all valid flops applying cardState + filters =====
	String[] enumerateFlops() {
		// 22100 = 52*51*50/6, the number of three-card combinations, so the buffer holds any
		// result.
		String[] flops = new String[22100];
		// Three slots are enough because mouseClicked never lets more than three cards reach state
		// 1.
		int[] fixed = new int[3];
		int fixedCount = 0;
		for (int c = 0; c < 52; c++) {
			if (cardState[c] == 1) {
				fixed[fixedCount++] = c;
			}
		}
		int[] filter = Arrays.copyOf(fixed, fixedCount); // selected flop cards, all must be present
		int flopCount = 0;
		// Strictly increasing c1 < c2 < c3 visits each unordered flop once, and boardName writes
		// the lowest card first.
		for (int c1 = 0; c1 < 52; c1++) {
			for (int c2 = c1 + 1; c2 < 52; c2++) {
				for (int c3 = c2 + 1; c3 < 52; c3++) {
					if (cardState[c1] < 0 || cardState[c2] < 0 || cardState[c3] < 0) {
						continue; // blocked (-2) or deselected (-1)
					}
					if (filter.length != 0 && !boardInFilter(filter, c1, c2, c3)) {
						continue;
					}
					boolean keep = true;
					// Slots are inverted so that ace is 0, king 1 and deuce 12; an ace is also
					// counted in slot 13, so it sits next to both king and deuce. For A-2-3 the
					// filled slots are 0, 11, 12 and 13, and 11-12-13 are consecutive.
					int[] ranksOfBoard = { 12 - c1 / 4, 12 - c2 / 4, 12 - c3 / 4 };
					int[] suitsOfBoard = { c1 % 4, c2 % 4, c3 % 4 };
					int[] rankCounts = new int[14];
					int[] suitCounts = new int[4];
					for (int k = 0; k < 3; k++) {
						rankCounts[ranksOfBoard[k]]++;
						if (ranksOfBoard[k] == 0) {
							rankCounts[13]++;
						}
						suitCounts[suitsOfBoard[k]]++;
					}
					// Each enabled filter resets keep to false and lets its case decide, and the
					// loop breaks at the first rejection, so enabled filters combine with AND;
					// with none enabled keep stays true.
					for (int f = 0; f < filterEnabled.length; f++) {
						if (!filterEnabled[f]) {
							continue;
						}
						keep = false;
						switch (f) {
							case 0:
								// A board is paired only if some slot holds exactly two cards, so
								// trips are not kept. Slot 13 is skipped so an ace is not counted
								// twice.
								for (int r = 0; r < 13; r++) {
									if (rankCounts[r] == 2) {
										keep = true;
										break;
									}
								}
								break;
							case 1:
								keep = true;
								for (int r = 0; r < 13; r++) {
									if (rankCounts[r] > 1) {
										keep = false;
										break;
									}
								}
								break;
							case 2:
								if (rankCounts[0] > 0) {
									keep = true;
								}
								break;
							// Rejects any two filled adjacent slots, including 12-13, which is
							// deuce next to ace. K-Q-7 fails at slots 1-2, and A-2-9 fails at
							// slots 12-13.
							case 3:
								keep = true;
								for (int r = 0; r < 13; r++) {
									if (rankCounts[r] > 0 && rankCounts[r + 1] > 0) {
										keep = false;
										break;
									}
								}
								break;
							// Keeps a run of exactly two adjacent slots with empty slots on both
							// sides. K-Q-7 passes at r=1 (slot 3 empty, slot 0 empty), but A-K-Q
							// fails because both two-card runs touch a third card. Starts are
							// limited to r < 11.
							case 4:
								keep = false;
								for (int r = 0; r < 11; r++) {
									if (rankCounts[r] > 0 && rankCounts[r + 1] > 0 && rankCounts[r + 2] == 0) {
										keep = true;
										if (r > 0 && rankCounts[r - 1] > 0) {
											keep = false;
										}
										if (keep) {
											break;
										}
									}
								}
								break;
							// Keeps three adjacent filled slots with empty neighbours on both
							// sides: Q-J-T fills slots 2-4, and slots 1 and 5 are empty.
							case 5:
								keep = false;
								for (int r = 0; r < 10; r++) {
									if (rankCounts[r] > 0 && rankCounts[r + 1] > 0
											&& rankCounts[r + 2] > 0 && rankCounts[r + 3] == 0) {
										keep = true;
										if (r > 0 && rankCounts[r - 1] > 0) {
											keep = false;
										}
										if (keep) {
											break;
										}
									}
								}
								break;
							// Keeps a board where some five-slot window r..r+4 (slots 0-12) holds
							// three single-card ranks; 9-7-5 fills slots 5, 7 and 9, all in the
							// window starting at 5.
							case 6:
								keep = false;
								for (int r = 0; r < 9; r++) {
									int count = 0;
									for (int w = 0; w < 5; w++) {
										if (rankCounts[r + w] == 1) {
											count++;
										}
									}
									if (count == 3) {
										keep = true;
										break;
									}
								}
								break;
							// Monotone: all three cards share one suit.
							case 7:
								for (int r = 0; r < suitCounts.length; r++) {
									if (suitCounts[r] == 3) {
										keep = true;
										break;
									}
								}
								break;
							// Rainbow: no suit appears twice.
							case 8:
								keep = true;
								for (int r = 0; r < suitCounts.length; r++) {
									if (suitCounts[r] > 1) {
										keep = false;
										break;
									}
								}
								break;
							// Keeps a board with exactly two cards of one suit, so monotone boards
							// fail.
							case 9:
								for (int r = 0; r < suitCounts.length; r++) {
									if (suitCounts[r] == 2) {
										keep = true;
										break;
									}
								}
								break;
							// Rejects any card in slots 0-4 (A, K, Q, J, T), so every rank is 9 or
							// lower.
							case 10:
								keep = true;
								for (int r = 0; r < 5; r++) {
									if (rankCounts[r] > 0) {
										keep = false;
										break;
									}
								}
								break;
							// Rejects any card in slots 5-12 (9 down to 2), so every rank is T or
							// higher.
							case 11:
								keep = true;
								for (int r = 5; r < 13; r++) {
									if (rankCounts[r] > 0) {
										keep = false;
										break;
									}
								}
								break;
							default:
								break;
						}
						if (!keep) {
							break;
						}
					}
					// Bit c of the mask stands for card c; a flop is listed only if each range
					// still has a hand that avoids all three bits.
					if (keep && rangesMeet(1L << c1 | 1L << c2 | 1L << c3)) {
						flops[flopCount++] = boardName(c1, c2, c3);
					}
				}
			}
		}
		return Arrays.copyOfRange(flops, 0, flopCount);
	}

	// Whether every range keeps a hand that shares no card with the flop; stops at the first live hand.
	private boolean rangesMeet(long flop) {
		next: for (int i = 0; i < rangeCount; i++) {
			for (WeightedHand hand : ranges[i].hands) {
				if ((hand.hand.cardMask() & flop) == 0) {
					continue next;
				}
			}
			return false;
		}
		return true;
	}

	private static boolean boardInFilter(int[] filter, int c1, int c2, int c3) {
		// The board cards are distinct, so matches equals filter.length exactly when every
		// selected card is on the board; filter {35, 50} against board (35, 40, 50) gives 2.
		int matches = 0;
		for (int k = 0; k < filter.length; k++) {
			if (filter[k] == c1 || filter[k] == c2 || filter[k] == c3) {
				matches++;
			}
		}
		return matches == filter.length;
	}

	private String cardName(int card) {
		String text;
		// The inverse of parseCard: card / 4 gives the rank and card % 4 the suit, so 35 becomes
		// "Ts".
		switch (card / 4) {
			case 0:
				text = "2";
				break;
			case 1:
				text = "3";
				break;
			case 2:
				text = "4";
				break;
			case 3:
				text = "5";
				break;
			case 4:
				text = "6";
				break;
			case 5:
				text = "7";
				break;
			case 6:
				text = "8";
				break;
			case 7:
				text = "9";
				break;
			case 8:
				text = "T";
				break;
			case 9:
				text = "J";
				break;
			case 10:
				text = "Q";
				break;
			case 11:
				text = "K";
				break;
			default:
				text = "A";
				break;
		}
		String suitText;
		switch (card % 4) {
			case 0:
				suitText = "c";
				break;
			case 1:
				suitText = "d";
				break;
			case 2:
				suitText = "h";
				break;
			default:
				suitText = "s";
				break;
		}
		return text + suitText;
	}

	private String boardName(int c1, int c2, int c3) {
		// Always six characters, in argument order, which is the lowest card first when called
		// from enumerateFlops.
		return cardName(c1) + cardName(c2) + cardName(c3);
	}

	// THE CALCULATOR
	// Updates overallEquity, rangeEquity, flopTotal, flopCardIndices. and calls
	// chart creation.
	final class EquityCalculator extends SwingWorker {
		/**
		 * Used for picking hands; sampleIndices creates its own generator on each call.
		 */
		private XoRoRandom rng = new XoRoRandom();
		private EquityWindow owner;
		/**
		 * Passed to the new chart panel when a pass finishes.
		 */
		private final boolean fromCalculateAgain;

		EquityCalculator(boolean fromCalculateAgain, int[][] flopCardIndices, int totalFlops, int flopTotal, String[] sampledFlops, String[] allFlops) {
			owner = EquityWindow.this;
			EquityWindow.this.flopCardIndices = flopCardIndices;
			EquityWindow.this.totalFlops = totalFlops;
			EquityWindow.this.flopTotal = flopTotal;
			EquityWindow.this.sampledFlops = sampledFlops;
			EquityWindow.this.allFlops = allFlops;
			this.fromCalculateAgain = fromCalculateAgain;
		}

		// Monte Carlo simulation ======================================================
		@Override
		protected final Object doInBackground() throws Exception {
			// Creates arrays and variables
			owner.rangeEquity = new double[owner.flopCardIndices.length][3];
			// Result arrays are made new on every run and sized by the number of sampled flops.
			owner.overallEquity = new double[3];
			owner.finalEquity = new double[owner.flopCardIndices.length][3];
			owner.stopped = false;
			owner.running = true;
			// combos[j][i] is the hand list that HandRange.filter returns for range i given flop
			// j's cards; rangeCombos keeps each range's full list for the flop-free roll-out.
			WeightedHand[][][] combos = new WeightedHand[owner.flopCardIndices.length][owner.rangeCount][];
			WeightedHand[][] rangeCombos = new WeightedHand[owner.rangeCount][];
			for (int i = 0; i < owner.rangeCount; i++) {
				for (int j = 0; j < owner.flopCardIndices.length; j++) {
					combos[j][i] = owner.ranges[i].filter(owner.flopCardIndices[j], new int[0]);
				}
				rangeCombos[i] = owner.ranges[i].hands;
			}
			// Running sums kept across all iterations: totals is the weight of accepted samples,
			// rankWeights the outright wins and splitWeights the tie shares. The sample* variables
			// do the same for the overall roll-out.
			int[][] ranks = new int[owner.flopCardIndices.length][owner.rangeCount];
			double[] totals = new double[owner.flopCardIndices.length];
			double[][] rankWeights = new double[owner.flopCardIndices.length][owner.rangeCount];
			double[][] splitWeights = new double[owner.flopCardIndices.length][owner.rangeCount];
			int[] sampleRanks = new int[owner.rangeCount];
			double sampleTotal = 0;
			double[] sampleRankWeights = new double[owner.rangeCount];
			double[] sampleSplitWeights = new double[owner.rangeCount];

			// Main simulation loop: run time limit
			long timeLimit = 1000 * MultiwayEquityCalculator.equityTimeLimit;
			// Because each pass ends by setting stopped, this loop makes one timed pass unless it
			// is cancelled first.
			while (!isCancelled() && !owner.stopped) {
				double[][] boardResults = new double[owner.flopCardIndices.length][3 * owner.rangeCount];
				double[] overallResults = new double[3 * owner.rangeCount];
				long start = System.currentTimeMillis();
				long iterations = 0;
				// equityTimeLimit is scaled by 1000 because it is compared against millisecond
				// clock differences. Each iteration takes one sample per flop plus one overall
				// roll-out.
				while (iterations < Long.MAX_VALUE && System.currentTimeMillis() - start < timeLimit) {
					for (int i = 0; i < owner.flopCardIndices.length; i++) {
						// Check if stopped at beginning of every loop
						if (isCancelled()) {
							owner.running = false;
							return null;
						}
						// Randomly draw each player's hand for this flop. The used array keeps
						// track of known cards and is modified by tryMarkCombo
						WeightedHand[] chosen = new WeightedHand[owner.rangeCount];
						int[] used = new int[52];
						boolean conflict = false;
						for (int k = 0; k < owner.rangeCount; k++) {
							// Each range gets one uniformly chosen hand; tryMarkCombo refuses a
							// hand that shares a card with hands already chosen.
							chosen[k] = combos[i][k][rng.nextInt(combos[i][k].length)];
							if (!owner.tryMarkCombo(chosen[k], used)) {
								conflict = true;
								break;
							}
						}
						// A clash drops this flop's sample for this iteration without adding any
						// weight, so hands that clash are rejected rather than counted.
						if (conflict)
							continue;
						// Unzip each chosen hand's cards into per-card arrays
						int[] card0s = new int[owner.rangeCount];
						int[] card1s = new int[owner.rangeCount];
						int[] card2s = new int[owner.rangeCount];
						int[] card3s = new int[owner.rangeCount];
						int[] card4s = new int[owner.rangeCount];
						int[] card5s = new int[owner.rangeCount];
						for (int k = 0; k < owner.rangeCount; k++) {
							card0s[k] = chosen[k].hand.card0();
							card1s[k] = chosen[k].hand.card1();
							card2s[k] = chosen[k].hand.card2();
							card3s[k] = chosen[k].hand.card3();
							card4s[k] = chosen[k].hand.card4();
							card5s[k] = chosen[k].hand.card5();
						}

						// Known flop cards must be marked before turn/river sampling.
						owner.markCards(used, owner.flopCardIndices[i]);

						// Selects remaining needed cards for turn and river
						int[] freeCards = owner.zeroIndices(used);
						// Free cards are those in no chosen hand and not on the flop, and the two
						// distinct cards drawn become turn and river. With two ranges, 52 - 12 - 3
						// = 37 cards are free.
						int[] fill = owner.sampleIndices(freeCards, 5 - owner.flopCardIndices[i].length);

						// Formally construct the final current (known + random) board
						int[] board5 = new int[5];
						board5[0] = owner.flopCardIndices[i][0];
						board5[1] = owner.flopCardIndices[i][1];
						board5[2] = owner.flopCardIndices[i][2];
						board5[3] = fill[0];
						board5[4] = fill[1];
						// The five board cards reach the evaluator in ascending order.
						Arrays.sort(board5);

						// Evaluate each range's hand on the completed board.
						for (int k = 0; k < owner.rangeCount; k++) {
							// The evaluator takes six hole cards and five board cards, and the
							// code treats the highest returned value as the winning hand.
							ranks[i][k] = HandEvaluator2.evaluate(card0s[k], card1s[k], card2s[k],
									card3s[k], card4s[k], card5s[k], board5[0], board5[1], board5[2],
									board5[3], board5[4]);
						}
						// best lists every range tied at the maximum value.
						int[] best = owner.indicesOfMax(ranks[i]);
						// A sample counts with the product of the chosen hands' weights; weights
						// 1.0 and 0.5 give 0.5.
						double prob = chosen[0].hand.weight;
						for (int k = 1; k < owner.rangeCount; k++) {
							prob *= chosen[k].hand.weight;
						}

						// Store the results for the board's iteration
						if (best.length == 1) {
							// A single winner takes the whole product, and a tie divides it: a
							// two-way tie at 0.5 adds 0.25 to each tied range's splitWeights.
							rankWeights[i][best[0]] += prob;
						} else {
							for (int k = 0; k < best.length; k++) {
								splitWeights[i][best[k]] += prob / best.length;
							}
						}
						totals[i] += prob;
						// The layout is [equity of ranges 0..n-1, win shares, tie shares] in
						// percent, computed from the running sums so each entry is the average so
						// far.
						for (int k = 0; k < owner.rangeCount; k++) {
							double rankShare = rankWeights[i][k] / totals[i];
							double splitShare = splitWeights[i][k] / totals[i];
							boardResults[i][k] = (rankShare + splitShare) * 100;
							boardResults[i][owner.rangeCount + k] = rankShare * 100;
							boardResults[i][2 * owner.rangeCount + k] = splitShare * 100;
						}
					}
					if (isCancelled()) {
						owner.running = false;
						return null;
					}
					// Independent roll-out. Uses full 5-card runout and does not intersect with
					// board hand drawing.
					WeightedHand[] chosen = new WeightedHand[owner.rangeCount];
					int[] used = new int[52];
					boolean conflict = false;
					for (int k = 0; k < owner.rangeCount; k++) {
						chosen[k] = rangeCombos[k][rng.nextInt(rangeCombos[k].length)];
						if (!owner.tryMarkCombo(chosen[k], used)) {
							conflict = true;
							break;
						}
					}
					if (conflict)
						continue;
					int[] card0s = new int[owner.rangeCount];
					int[] card1s = new int[owner.rangeCount];
					int[] card2s = new int[owner.rangeCount];
					int[] card3s = new int[owner.rangeCount];
					int[] card4s = new int[owner.rangeCount];
					int[] card5s = new int[owner.rangeCount];
					for (int k = 0; k < owner.rangeCount; k++) {
						card0s[k] = chosen[k].hand.card0();
						card1s[k] = chosen[k].hand.card1();
						card2s[k] = chosen[k].hand.card2();
						card3s[k] = chosen[k].hand.card3();
						card4s[k] = chosen[k].hand.card4();
						card5s[k] = chosen[k].hand.card5();
					}
					int[] freeCards = owner.zeroIndices(used);
					// Five distinct free cards form the whole board.
					int[] runout = owner.sampleIndices(freeCards, 5);
					int[] board5 = new int[5];
					board5[0] = runout[0];
					board5[1] = runout[1];
					board5[2] = runout[2];
					board5[3] = runout[3];
					board5[4] = runout[4];
					Arrays.sort(board5);
					for (int k = 0; k < owner.rangeCount; k++) {
						sampleRanks[k] = HandEvaluator2.evaluate(card0s[k], card1s[k], card2s[k],
								card3s[k], card4s[k], card5s[k], board5[0], board5[1], board5[2],
								board5[3], board5[4]);
					}
					int[] best = owner.indicesOfMax(sampleRanks);
					double prob = chosen[0].hand.weight;
					for (int k = 1; k < owner.rangeCount; k++) {
						prob *= chosen[k].hand.weight;
					}

					// Store overall results
					if (best.length == 1) {
						sampleRankWeights[best[0]] += prob;
					} else {
						for (int k = 0; k < best.length; k++) {
							sampleSplitWeights[best[k]] += prob / best.length;
						}
					}
					sampleTotal += prob;
					// Same three-block layout as boardResults.
					for (int k = 0; k < owner.rangeCount; k++) {
						double rankShare = sampleRankWeights[k] / sampleTotal;
						double splitShare = sampleSplitWeights[k] / sampleTotal;
						overallResults[k] = (rankShare + splitShare) * 100;
						overallResults[owner.rangeCount + k] = rankShare * 100;
						overallResults[2 * owner.rangeCount + k] = splitShare * 100;
					}
					// After the overall equity is calculated for this iteration, check
					// for cancellation again to stay responsive
					if (isCancelled()) {
						owner.running = false;
						return null;
					}
					iterations++;
				}

				// Stores the current hand's equity results from the last loop
				for (int i = 0; i < owner.flopCardIndices.length; i++) {
					// Only range 0's three numbers are kept, at offsets 0, n and 2n.
					owner.rangeEquity[i][0] = boardResults[i][0];
					owner.rangeEquity[i][1] = boardResults[i][owner.rangeCount];
					owner.rangeEquity[i][2] = boardResults[i][2 * owner.rangeCount];
				}
				owner.overallEquity[0] = overallResults[0];
				owner.overallEquity[1] = overallResults[owner.rangeCount];
				owner.overallEquity[2] = overallResults[2 * owner.rangeCount];

				// "Sorts" the results array
				int[] taken = new int[owner.flopCardIndices.length];
				owner.resultNames = new String[owner.flopCardIndices.length];
				for (int i = 0; i < owner.flopCardIndices.length; i++) {
					int bestIndex = -1;
					double bestValue = -0.1;
					for (int k = 0; k < owner.flopCardIndices.length; k++) {
						if (taken[k] == 0) {
							if (owner.rangeEquity[k][0] > bestValue) {
								bestIndex = k;
								bestValue = owner.rangeEquity[bestIndex][0];
							}
						}
					}
					taken[bestIndex] = 1;

					// Sets names
					owner.resultNames[i] = owner.sampledFlops[bestIndex];

					// Finalizes the results
					for (int k = 0; k < 3; k++) {
						owner.finalEquity[i][k] = owner.rangeEquity[bestIndex][k];
					}
				}
				
				// Constructs and shows the chart window.
				int totalFlopsCopy = this.owner.totalFlops;
				int flopTotalCopy = this.owner.flopTotal;
				String[] sampledCopy = this.owner.sampledFlops;
				String[] allCopy = this.owner.allFlops;
				double[][] finalRows = this.owner.finalEquity;

				// First extract the first value from finalEquity
				List equities = new ArrayList();
				int length = finalRows.length;
				for (int k = 0; k < length; k++) {
					double[] row = finalRows[k];
					if (row != null) {
						equities.add(Double.valueOf(row[0]));
					}
				}

				// Constructs the chart window on the event thread, which paints it
				SwingUtilities.invokeAndWait(() -> {
					owner.getContentPane().removeAll();
					EquityChartPanel panel = owner.new EquityChartPanel(fromCalculateAgain, owner.boardSize, sampledCopy, allCopy, owner.flopCardIndices, equities, owner.heroHand, owner.opponentsText, totalFlopsCopy, flopTotalCopy);
					owner.statusLabel.setText("");
					owner.getContentPane().add(panel);
					owner.pack();
					// A window already on screen (Calculate again) may not be placed by the platform.
					if (!owner.isShowing())
						owner.setLocationByPlatform(true);
					owner.setVisible(true);
				});
				// Finished calculation
				this.owner.stopped = true;
				this.owner.running = false;
			}

			return null;
		}
	}

	// ===== Simulation helpers =====================================

	public static int[] indicesOfMax(int[] values) {
		// Returns the positions of every value equal to the maximum, e.g. {5, 7, 7, 3} gives {1,
		// 2}, and an empty input gives an empty array. Capacity starts at max(n/16, 8) and grows
		// by a quarter when full, so 8 becomes 10.
		int[] result = new int[Math.max(values.length / 16, 8)];
		int count = 0;
		int max = Integer.MIN_VALUE;
		for (int k = 0; k < values.length; k++) {
			if (values[k] > max) {
				max = values[k];
				count = 0;
				result[count++] = k;
			} else if (values[k] == max) {
				if (count == result.length) {
					result = Arrays.copyOf(result, count + (count >>> 2));
				}
				result[count++] = k;
			}
		}
		return Arrays.copyOf(result, count);
	}

	// Partial Fisher-Yates draw of count values from source.
	public static int[] sampleIndices(int[] source, int count) {
		// Swapping position k into the chosen slot j removes the picked value from the range
		// 0..k-1 used next, so the count values are distinct; count must not exceed source.length.
		XoRoRandom rng = new XoRoRandom();
		int[] picked = new int[count];
		int[] copy = new int[source.length];
		System.arraycopy(source, 0, copy, 0, source.length);
		int n = 0;
		for (int k = copy.length - 1; k > copy.length - 1 - count; k--) {
			int j = rng.nextInt(k + 1);
			int tmp = copy[k];
			picked[n++] = copy[j];
			copy[j] = tmp;
		}
		return picked;
	}

	// Indexes of zeros in an array
	public static int[] zeroIndices(int[] cardStates) {
		// The result lists the cards still free, in ascending order.
		IntList zeros = new IntList();
		for (int i = 0; i < cardStates.length; i++) {
			if (cardStates[i] == 0) {
				zeros.add(i);
			}
		}
		return zeros.toArray(new int[0]);
	}

	// Case where none of a player's combo cards is used yet; in this case
	// mark them in the used card array and return true.
	// Otherwise return false
	public static boolean tryMarkCombo(WeightedHand combo, int[] used) {
		// All-or-nothing: if any of the six cards is already marked, used is left unchanged and
		// false is returned, so a rejected hand leaves no trace.
		Hand hand = combo.hand;
		if (used[hand.card5()] == 1 || used[hand.card4()] == 1 || used[hand.card3()] == 1 || used[hand.card2()] == 1 || used[hand.card1()] == 1 || used[hand.card0()] == 1) {
			return false;
		}
		used[hand.card0()] = 1;
		used[hand.card1()] = 1;
		used[hand.card2()] = 1;
		used[hand.card3()] = 1;
		used[hand.card4()] = 1;
		used[hand.card5()] = 1;
		return true;
	}

	// Mark all as taken
	public static void markCards(int[] used, int[] cards) {
		// Cards already marked stay 1; unlike tryMarkCombo, nothing is checked.
		for (int i = 0; i < cards.length; i++) {
			used[cards[i]] = 1;
		}
	}

	public final void stopCalculation() {
		// Setting stopped as well as cancelling also ends a worker that is between passes.
		stopped = true;
		if (calculator != null) {
			calculator.cancel(true);
			calculator = null;
		}
	}

	public final void closeWindow() {
		setVisible(false);
		dispose();
	}

	/**
	 * Draws the chart, the equity boxes, the board filter buttons and the 13-by-4 card grid at
	 * fixed pixel positions sized for getPreferredSize, and handles hover and clicks at the same
	 * positions.
	 */
	final class EquityChartPanel extends JPanel implements MouseListener, MouseMotionListener {
		private static final Color lineColor = Color.white;
		private static final Color dotColor = Color.white;
		private static final Stroke lineStroke = new BasicStroke(1.0f);// chart line thickness
		private final List<Double> equities;
		private String heroName;
		private String opponentsText;
		private int sampledCount;
		private int flopCount;
		private int hoverIndex = -1;
		private final int leftMargin = 32;
		private final int plotWidth = 544 * 2;
		/**
		 * Recomputed on each mouse move with the same formula paintComponent uses, so hover
		 * indices match the drawn points.
		 */
		private double xStep = 0;
		private boolean hoverButton = false;
		private boolean hoverCard = false; // card filters -- hover over any rank/suit cell
		private int[][] flopCardIndices;
		private String[] sampledFlops;
		private String[] allFlops;
		private int boardSize;
		/**
		 * True from a Calculate again click until the worker installs a new panel; meanwhile paint
		 * shows "Recalculating..." and hovering does not move.
		 */
		private boolean recalculating = false;
		private EquityWindow owner;

		// Panel showing the pre-calculated results; paintComponent lays them out
		// and the mouse events handle hovering, filters and recalculation.
		public EquityChartPanel(boolean recalculating, int boardSize, String[] sampledFlops, String[] allFlops, int[][] flopCardIndices, List<Double> equities, String heroName, String opponentsText, int flopCount, int sampledCount) {
			owner = EquityWindow.this;
			this.recalculating = recalculating;
			this.boardSize = boardSize;
			this.flopCardIndices = flopCardIndices;
			this.sampledFlops = sampledFlops;
			this.allFlops = allFlops;
			this.equities = equities;// List is used to emulate graph nodes
			this.heroName = heroName;
			this.opponentsText = opponentsText;
			this.sampledCount = sampledCount;
			this.flopCount = flopCount;
			// Whatever value is passed, the field ends up false, so a new panel always draws the
			// chart.
			if (recalculating) {
				this.recalculating = false;
				repaint();
			}
			addMouseMotionListener(this);
			addMouseListener(this);
		}

		@Override
		public final void mouseDragged(MouseEvent event) {
			// Does nothing at the moment but must be here due to interface
		}

		@Override
		public final void mouseMoved(MouseEvent event) {
			int x = event.getX();
			int y = event.getY();
			// Hovering over the "Calculate again" button
			if (x >= 1019 && x < 1120 && y >= 0 && y < 20) {
				// Matches the button painted at (1019, 0) with size 100 by 20.
				hoverButton = true;
			} else {
				hoverButton = false;
			}
			// Hovering over a selectable card in the filter panel.
			hoverCard = false;
			// Columns are 23 pixels wide starting at x 821, highest rank first: x 900 gives column
			// 3, rank 9 (J); y 250 gives suit 2 (h), card 9*4+2 = 38.
			if (x >= 821 && x < 1120 && y >= 200 && y < 200 + 4 * 23) {
				int rank = 12 - (x - 821) / 23;
				int suit = (y - 200) / 23;
				String cardText = rankLabel(rank) + suitLabel(suit);
				// Dead cards never show the hand cursor; of the states, only -2 is not listed.
				if (!owner.deadCards.contains(cardText)) {
					switch (owner.cardState[rank * 4 + suit]) {
						case 1:
							hoverCard = true;
							break;
						case 0:
							hoverCard = true;
							break;
						case -1:
							hoverCard = true;
							break;
					}
				}
			}
			if (hoverButton || hoverCard) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			} else {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// Maps the mouse x position to the nearest flop point, with the chart's own step
			int x2 = event.getX() - 30;
			// With width 1120 and 150 points, xStep = 740/149, about 4.97; mouse x 530 gives x2
			// 500 and index round(100.6) = 101.
			xStep = ((double) getWidth() - 320 - 60) / (equities.size() - 1);
			int newIndex = (int) Math.round(x2 / xStep);
			// While recalculating, the hover stays where it was, but leaving the chart range still
			// clears it.
			if (newIndex >= 0 && newIndex < equities.size() && sampledCount > 0) {
				// Redraw the chart if necessary
				if (!recalculating) {
					hoverIndex = newIndex;
					repaint();
				}
			} else {
				hoverIndex = -1;
				repaint();
			}
		}

		@Override
		public final void mouseClicked(MouseEvent event) {
			int x = event.getX();
			int y = event.getY();
			boolean changed = false;
			// Toggle a card in the filter panel.
			if (x >= 821 && x < 1120 && y >= 200 && y < 200 + 4 * 23) {
				// Same grid mapping as mouseMoved, so the click changes the cell under the hand
				// cursor.
				int rank = 12 - (x - 821) / 23;
				int suit = (y - 200) / 23;
				String cardText = rankLabel(rank) + suitLabel(suit);
				if (!owner.deadCards.contains(cardText)) {
					int cellIndex = rank * 4 + suit;
					// The cycle is neutral to selected to deselected to neutral. Once three cards
					// are selected, a neutral click goes straight to deselected, which keeps
					// enumerateFlops' three-slot array large enough.
					switch (owner.cardState[cellIndex]) {
						case -1:
							changed = true;
							owner.cardState[cellIndex] = 0;
							break; // deselected -> neutral
						case 1:
							owner.cardState[cellIndex] = -1;
							changed = true;
							break;
						default:
							int count = 0;
							for (int k = 0; k < 52; k++) {
								if (owner.cardState[k] == 1) {
									count++;
								}
							}
							if (count < 3) {
								owner.cardState[cellIndex] = 1;
								changed = true;
							} else {
								owner.cardState[cellIndex] = -1;
								changed = true;
							}
							break;
					}
				}
			}
			// Toggle a board filter.
			for (int f = 0; f < BOARD_FILTER_NAMES.length; f++) {
				// Rows are 24 pixels apart from y 350 and 20 high, so filter 2 covers y 398-417 at
				// x 999-1119, as painted.
				if (x >= 999 && x < 1120 && y >= 350 + f * 24 && y < 350 + f * 24 + 20) {
					owner.filterEnabled[f] = !owner.filterEnabled[f];
					changed = true;
				}
			}
			// Refilter immediately without a full recalculation.
			if (changed) {
				// Updates only the shown number of possible flops; sampledFlops and the chart keep
				// the old data until Calculate again.
				allFlops = owner.enumerateFlops();
				flopCount = allFlops.length;
				repaint();
			}
			// Coordinates and click box for the "Calculate again" button
			if (!recalculating && x >= 1019 && x < 1120 && y >= 0 && y < 20) {
				// Checked after filter handling, so a change made in the same click is already in
				// cardState when the flops are listed again.
				hoverIndex = -1;
				recalculating = true;
				repaint();
				// Re-enumerate flops with the current card filters applied.
				allFlops = owner.enumerateFlops();
				flopCount = allFlops.length;
				// Sample up to 150 flops
				int sampleCount;
				// Same sampling as the window constructor: up to 150 distinct flops, drawn by
				// rejection.
				if (flopCount < 150) {
					sampleCount = flopCount;
				} else {
					sampleCount = 150;
				}
				sampledFlops = new String[sampleCount];
				if (flopCount <= 150) {
					sampledFlops = Arrays.copyOfRange(allFlops, 0, flopCount);
				} else {
					// Fills sampledFlops with 150 unique flops
					int i = 0;
					Random random = new Random();
					int[] picked = new int[flopCount];
					while (i < 150) {
						int pick = random.nextInt(flopCount);
						if (picked[pick] == 0) {
							sampledFlops[i] = allFlops[pick];
							picked[pick] = 1;
							i++;
						}
					}
				}
				// The header and flop data are rebuilt here so the repainted recalculating view
				// shows the new selection.
				sampledCount = sampleCount;
				heroName = owner.handStrings[0];
				opponentsText = "";
				for (int i = 1; i < owner.handStrings.length; i++) {
					if (owner.handStrings[i] != null) {
						if (i > 1) {
							opponentsText = opponentsText + ", ";
						}
						opponentsText = opponentsText + owner.handStrings[i];
					} else {
						break;
					}
				}

				// flopCardIndices converts string flops to int card arrays. Fills
				// flopCardIndices using the sampledFlops and boardSize values.
				flopCardIndices = new int[sampledCount][boardSize];
				// Column-by-column parsing, as in the window constructor.
				for (int i = 0; i < boardSize; i++) {
					for (int j = 0; j < flopCardIndices.length; j++) {
						flopCardIndices[j][i] = owner.parseCard(sampledFlops[j],
								i);
					}
				}

				// If the previous worker is still running it is cancelled, and this click returns
				// without starting a new one.
				if (owner.calculator != null && !owner.calculator.isDone()) {
					owner.calculator.cancel(true);
					owner.calculator = null;
					owner.running = false;
					return;
				}
				// The new worker writes these arrays into the window fields and, when its pass
				// ends, replaces this panel with a fresh one built with fromCalculateAgain true.
				owner.calculator = owner.new EquityCalculator(true, flopCardIndices, flopCount, sampledCount, sampledFlops, allFlops);
				owner.calculator.execute();// Recalculates with the new flops, the same way as the initial calculation
			}
		}

		@Override
		public final void mouseEntered(MouseEvent event) {
		}

		@Override
		public final void mouseExited(MouseEvent event) {
		}

		@Override
		public final void mousePressed(MouseEvent event) {
		}

		@Override
		public final void mouseReleased(MouseEvent event) {
		}

		@Override
		protected final void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);
			Graphics2D g2 = (Graphics2D) graphics;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Font f = owner.statusLabel.getFont();
			String fontname = f.getFontName();
			Font f2 = new Font(fontname, Font.PLAIN, 10);
			FontMetrics fm = g2.getFontMetrics(f);
			g2.setFont(f2);
			// ===== RUNS WHEN NOT RERUNNING THE CALCULATION =======================================
			if (!recalculating) {
				// ===== CHART LINES ==================================
				double xStep = ((double) getWidth() - 320 - 60) / (equities.size() - 1);
				// With height 650, yStep = 590/99, about 5.96, so 100% plots at y 30 and 50% at
				// about y 328.
				double yStep = ((double) getHeight() - 60) / 99;
				List points = new ArrayList();
				for (int i = 0; i < equities.size(); i++) {
					double x = (int) (i * xStep + 30);
					double y = (int) (((double) 100 - equities.get(i).doubleValue()) * yStep + 30);
					points.add(new Point((int) x, (int) y));
				}
				// The y axis runs from (30, height-30) to (30, 30), and the x axis ends 350 pixels
				// before the right edge to leave room for the side panel.
				g2.drawLine(30, getHeight() - 30, 30, 30);
				g2.drawLine(30, getHeight() - 30, getWidth() - 320 - 30, getHeight() - 30);
				for (int i = 0; i < 10; i++) {
					int y = getHeight() - ((i + 1) * (getHeight() - 60) / 10 + 30);
					g2.drawLine(30, y, 33, y);
				}
				for (int i = 0; i < 10; i++) {
					int x = (i + 1) * (getWidth() - 320 - 60) / 10 + 30;
					g2.drawLine(x, getHeight() - 30, x, getHeight() - 30 - 3);
				}
				Stroke oldStroke = g2.getStroke();
				g2.setColor(lineColor);
				g2.setStroke(lineStroke);
				for (int i = 0; i < points.size() - 1; i++) {
					g2.drawLine(((Point) points.get(i)).x, ((Point) points.get(i)).y, ((Point) points.get(i + 1)).x,
							((Point) points.get(i + 1)).y);
				}
				g2.setStroke(oldStroke);
				g2.setColor(dotColor);
				for (int i = 0; i < points.size(); i++) {
					g2.fillOval(((Point) points.get(i)).x - 1, ((Point) points.get(i)).y - 1, 3, 3);
				}
				// === "Calculate again" button===========
				g2.setColor(new Color(hoverButton ? 0x238B45 : 0x005A32));
				g2.fillRoundRect(1019, 0, 100, 20, 3, 3);
				g2.setColor(Color.white);
				g2.drawString("Calculate again", 1032, 14);
				// === Small equity boxes ===================
				// Equity results next to the mouse dot
				g2.setColor(Color.white);
				if (hoverIndex != -1) {
					// Looks up the sorted row at the hovered point, which is the same row that
					// produced the point.
					double equity = owner.finalEquity[hoverIndex][0];
					Color color = equityColor(owner.rangeCount, equity);
					g2.setColor(color);
					double fraction = equity / 100;
					// The bar assumes the 650-pixel preferred height: baseline 620 and full scale
					// 590, so 50% draws up to y 325.
					int verticalHeight = 590;
					int height = (int) (verticalHeight * fraction);
					int x = (int) (hoverIndex * xStep + 30);
					g2.drawLine(x, 620, x, 620 - height);
					g2.drawLine(x + 1, 620, x + 1, 620 - height);
					g2.drawLine(x - 1, 620, x - 1, 620 - height);
					drawEquityBox(g2, fontname, owner.finalEquity[hoverIndex][0], owner.finalEquity[hoverIndex][1],
							owner.finalEquity[hoverIndex][2], 120, 300, 40, owner.resultNames[hoverIndex], hoverIndex);
				}
				// Displays overall equity
				drawEquityBox(g2, fontname, owner.overallEquity[0], owner.overallEquity[1], owner.overallEquity[2], 30, 300, 40, "", -1);
			}
			// ===== REPLACES CHART WITH "RECALCULATING" BUTTON WITH NEW VALUES
			// ======================================
			else {
				// === "Recalculating" button ============
				g2.setColor(new Color(0xff474c));
				g2.fillRoundRect(1019, 0, 100, 20, 3, 3);
				g2.setColor(Color.white);
				g2.drawString("Recalculating...", 1029, 14);
			}
			// Board filter panel - drawn in both states so filters
			// stay usable while a recalculation is running.
			g2.setFont(f2);
			g2.setColor(Color.white);
			g2.drawString("Board filters", 1027, 342);
			// Drawn in the same 24-pixel rows that mouseClicked tests, with labels centred on x
			// 1066.
			for (int f2i = 0; f2i < BOARD_FILTER_NAMES.length; f2i++) {
				g2.setColor(new Color(owner.filterEnabled[f2i] ? 0x238B45 : 0x444444));
				int strWidth = Math.round(fm.stringWidth(BOARD_FILTER_NAMES[f2i]));
				g2.fillRoundRect(999, 350 + f2i * 24, 120, 20, 3, 3);
				g2.setColor(Color.white);
				g2.drawString(BOARD_FILTER_NAMES[f2i], 1066 - (int) (strWidth / 2.0), 350 + f2i * 24 + 14);
			}
			String flopLine;
			// flopCount is the size of allFlops, so it follows filter clicks at once.
			if (flopCount == 1) {
				flopLine = "Given this board selection, there is a single possible flop.";
			} else {
				flopLine = "Given this board selection, there are " + flopCount + " possible flops.";
			}
			g2.drawString(flopLine, 820, 305);
			String line2 = "Selected card will appear in all flops, deselected card never.";
			g2.drawString(line2, 820, 320);
			// Axis descriptors
			for (int i = 0; i <= 100; i += 10) {
				String desc = i + "%";
				int width = Math.round(fm.stringWidth(desc));
				int x = 30 - width;
				int height = (int) (622 - Math.round(587 * i / 100.0));
				g2.drawString(desc, x, height);
				desc = i + "%";
				x = (int) (30 + Math.round(744 * i / 100.0)) - (int) (width / 2.0);
				g2.drawString(desc, x, 632);
			}
			// ===== Top of chart ===============================
			String s;
			Font f3 = new Font(fontname, Font.BOLD, 16);
			g2.setFont(f3);
			FontMetrics fm2 = g2.getFontMetrics(f3);
			int x;
			int roundWidth;
			// Same condition as the blocker setup in the window constructor, so only a six-card
			// hero hand is drawn card by card.
			if (owner.selectedFlags[0] == 1 && owner.handStrings[0].length() == 12) {
				// Splits the hero hand into two-character cards and replaces the suit
				// patterns with their labels
				s = heroName.substring(0, 2) + " " + heroName.substring(2, 4) + " "
						+ heroName.substring(4, 6) + " " + heroName.substring(6, 8) + " "
						+ heroName.substring(8, 10) + " " + heroName.substring(10, 12);
				for (int i = 0; i < SuitPalette.SUIT_PATTERNS.length; i++) {
					s = s.replaceAll(SuitPalette.SUIT_PATTERNS[i], SuitPalette.SUIT_LABELS[i]);
				}
				// Index 0 holds the width of the space at position 2; indices 1-11 hold ranks and
				// suits at 0, 1, 3, 4, 6, 7 and so on. Each next rank starts after the previous
				// suit plus one space width.
				int[] cardSymbolWidth = new int[] { fm2.stringWidth(s.substring(2, 3)),
						fm2.stringWidth(s.substring(0, 1)), fm2.stringWidth(s.substring(1, 2)),
						fm2.stringWidth(s.substring(3, 4)), fm2.stringWidth(s.substring(4, 5)),
						fm2.stringWidth(s.substring(6, 7)), fm2.stringWidth(s.substring(7, 8)),
						fm2.stringWidth(s.substring(9, 10)), fm2.stringWidth(s.substring(10, 11)),
						fm2.stringWidth(s.substring(12, 13)), fm2.stringWidth(s.substring(13, 14)),
						fm2.stringWidth(s.substring(15, 16)) };
				// Centres the combined hero and opponents text on x 400.
				roundWidth = (int) Math.round(fm2.stringWidth(s + "" + opponentsText) / 2.0);
				x = (int) (Math.round(400.0) - roundWidth);
				g2.drawString(s.substring(0, 1), x, 20);
				int charStartFirstRank = x + cardSymbolWidth[1];
				g2.setColor(colorForSuit(s.substring(1, 2)));
				g2.drawString(s.substring(1, 2), charStartFirstRank, 20);
				g2.setColor(Color.WHITE);
				int charStartSecondRank = charStartFirstRank
						+ (cardSymbolWidth[2] + cardSymbolWidth[0]);
				g2.drawString(s.substring(3, 4), charStartSecondRank, 20);
				int p3 = charStartSecondRank + cardSymbolWidth[3];
				g2.setColor(colorForSuit(s.substring(4, 5)));
				g2.drawString(s.substring(4, 5), p3, 20);
				g2.setColor(Color.WHITE);
				int p4 = p3 + (cardSymbolWidth[4] + cardSymbolWidth[0]);
				g2.drawString(s.substring(6, 7), p4, 20);
				int p5 = p4 + cardSymbolWidth[5];
				g2.setColor(colorForSuit(s.substring(7, 8)));
				g2.drawString(s.substring(7, 8), p5, 20);
				g2.setColor(Color.WHITE);
				int p6 = p5 + (cardSymbolWidth[6] + cardSymbolWidth[0]);
				g2.drawString(s.substring(9, 10), p6, 20);
				int p7 = p6 + cardSymbolWidth[7];
				g2.setColor(colorForSuit(s.substring(10, 11)));
				g2.drawString(s.substring(10, 11), p7, 20);
				g2.setColor(Color.WHITE);
				int p8 = p7 + (cardSymbolWidth[8] + cardSymbolWidth[0]);
				g2.drawString(s.substring(12, 13), p8, 20);
				int p9 = p8 + cardSymbolWidth[9];
				g2.setColor(colorForSuit(s.substring(13, 14)));
				g2.drawString(s.substring(13, 14), p9, 20);
				g2.setColor(Color.WHITE);
				int p10 = p9 + (cardSymbolWidth[10] + cardSymbolWidth[0]);
				g2.drawString(s.substring(15, 16), p10, 20);
				int p11 = p10 + cardSymbolWidth[11];
				g2.setColor(colorForSuit(s.substring(16, 17)));
				g2.drawString(s.substring(16, 17), p11, 20);
				g2.setColor(Color.WHITE);
			} else {
				// Otherwise the hero text is drawn as it is
				s = heroName;
				roundWidth = (int) Math.round(fm2.stringWidth(heroName + "" + opponentsText) / 2.0);
				x = (int) (Math.round(400.0) - roundWidth);
				g2.drawString(heroName, x, 20);
			}
			// ===== Opponents text after the hero text ===========================
			String opponentsLine = "" + opponentsText;
			g2.setColor(Color.lightGray);
			// Starts one space width after the hero text, in light grey.
			g2.drawString(opponentsLine,
					(int) (Math.round(400.0) - roundWidth + fm2.stringWidth(s + " ")),
					20);
			// Other headers
			g2.setColor(Color.white);
			f3 = new Font(fontname, Font.BOLD, 12);
			g2.setFont(f3);
			s = "Frequency % (" + sampledCount + (sampledCount == 1 ? " flop)" : " flops)");
			fm2 = g2.getFontMetrics(f3);
			g2.drawString(s,
					(int) (Math.round(400.0) - Math.round(fm2.stringWidth(s) / 2.0)),
					647);
			s = "Range 1 Equity %";
			// Rotate Y axis text.
			AffineTransform oldAt = new AffineTransform();
			// Rotating the font by -90 degrees draws the y-axis title bottom to top along the
			// axis.
			oldAt.rotate(Math.toRadians(-90), 0, 0);
			g2.setFont(f3.deriveFont(oldAt));
			g2.drawString(s, 45,
					(int) (Math.round(320 + 5) + Math.round(fm2.stringWidth(s) / 2.0)));
			// Card filter panel: all 52 cells, up to 3 cards selectable via click.
			for (int i = 0; i < 52; i++) {
				int rank = i / 4;
				int suit = i % 4;
				String cardText = rankLabel(rank) + suitLabel(suit);
				String rankText = rankLabel(rank);
				boolean dead = owner.deadCards.contains(cardText);
				Color textColor = Color.black;
				Font bf = new Font(fontname, Font.BOLD, 14);
				g2.setFont(bf);
				FontMetrics bfm = g2.getFontMetrics(bf);
				if (dead) {
					g2.setColor(CellColors.EMPTY);
				} else {
					switch (owner.cardState[i]) {
						case 0:
							g2.setColor(SuitPalette.EMPTY_COLORS[suit]);
							break;
						case 1:
							g2.setColor(SuitPalette.FILLED_COLORS[suit]);
							textColor = Color.white;
							break;
						case -1:
							g2.setColor(Color.white);
							textColor = Color.lightGray;
							break;
						default:
							g2.setColor(CellColors.EMPTY);
							break;
					}
				}
				// Rank 12 starts at x 820 and rank 0 at x 1096, each cell 22 pixels with a 1-pixel
				// gap.
				g2.fillRect(1119 - (rank + 1) * 23, 200 + suit * 23, 22, 22);
				if (!dead) {
					g2.setColor(textColor);
					g2.drawString(rankText,
							(int) (1119 - (rank + 1) * 23 + 23.0 / 2 - bfm.stringWidth(rankText) / 2.0),
							200 + suit * 23 + 15);
				}
			}
		}

		// Rank index to its label
		private static String rankLabel(int rank) {
			// Same rank order as rankIndex and cardName, so rank * 4 + suit matches the card index
			// used in cardState.
			switch (rank) {
				case 0:
					return "2";
				case 1:
					return "3";
				case 2:
					return "4";
				case 3:
					return "5";
				case 4:
					return "6";
				case 5:
					return "7";
				case 6:
					return "8";
				case 7:
					return "9";
				case 8:
					return "T";
				case 9:
					return "J";
				case 10:
					return "Q";
				case 11:
					return "K";
				default:
					return "A";
			}
		}

		private static String suitLabel(int suit) {
			switch (suit) {
				case 0:
					return "c";
				case 1:
					return "d";
				case 2:
					return "h";
				default:
					return "s";
			}
		}
    
		private static Color colorForSuit(String suit) {
			// A text not found among SuitPalette.SUIT_LABELS is drawn in orange.
			int index = -1;
			for (int k = 0; k < SuitPalette.SUIT_LABELS.length; k++) {
				if (suit.equals(SuitPalette.SUIT_LABELS[k])) {
					index = k;
					break;
				}
			}
			if (index >= 0) {
				return SuitPalette.FILLED_COLORS[index];
			}
			return Color.ORANGE;
		}

		private void drawEquityBox(Graphics2D g2, String fontname, double eq1, double eq2, double eq3, int y,
				int width, int height, String s, int index) {
			// Returns without drawing if eq1 is NaN.
			if (Double.isNaN(eq1))
				return;
			g2.setColor(Color.white);
			int x = 819;
			// Rounded to five decimals before formatting and before colouring the bar.
			double eq1rounded = Math.round(eq1 * 100000) / 100000.0;
			g2.drawRect(x, y, width, height);
			// equity, then its win and tie parts
			String s2 = "Equity: " + owner.equityFormat.format(eq1rounded) + " / " + owner.equityFormat.format(eq2) + " / "
					+ owner.equityFormat.format(eq3) + "%";
			Font f = new Font(fontname, Font.PLAIN, 14);
			g2.setFont(f);
			FontMetrics fm2 = g2.getFontMetrics(f);
			// Centred on x 970, near the middle of the 300-wide box at x 819.
			x = 970 - (int) Math.round(fm2.stringWidth(s2) / 2.0);
			//write equity lines
			g2.drawString(s2, x, y + height + 15);
			if (!s.isEmpty()) {
				// Replaces suit patterns with their labels and reverses the card order
				for (int i = 0; i < SuitPalette.SUIT_PATTERNS.length; i++) {
					s = s.replaceAll(SuitPalette.SUIT_PATTERNS[i], SuitPalette.SUIT_LABELS[i]);
				}
				// After suit replacement, cards are read as two-character pieces in reverse, so
				// "2c5dKh" becomes "Kh 5d 2c", highest card first; the positions assume each card
				// is still two characters.
				String s3 = s.substring(4, 6) + " " + s.substring(2, 4) + " " + s.substring(0, 2);
				f = new Font(fontname, Font.PLAIN, 16);
				g2.setFont(f);
				fm2 = g2.getFontMetrics(f);
				// As in the header: index 0 is the width of the space, and the rest are ranks and
				// suits in order.
				int[] cardSymbolWidth = new int[] { fm2.stringWidth(s3.substring(2, 3)),
						fm2.stringWidth(s3.substring(0, 1)), fm2.stringWidth(s3.substring(1, 2)),
						fm2.stringWidth(s3.substring(3, 4)), fm2.stringWidth(s3.substring(4, 5)),
						fm2.stringWidth(s3.substring(6, 7)) };
				// The number is the 1-based position in descending equity order, not in
				// sampledFlops order.
				g2.drawString("Flop " + (index + 1), 820, y - 7);
				int roundWidth = (int) Math.round(fm2.stringWidth(s3) / 2.0);
				x = 970 - roundWidth;
				// Draw the result string with coloring
				g2.drawString(s3.substring(0, 1), x, y - 7);
				int charStartFirstRank = x + cardSymbolWidth[1];
				g2.setColor(colorForSuit(s3.substring(1, 2)));
				g2.drawString(s3.substring(1, 2), charStartFirstRank, y - 7);
				g2.setColor(Color.WHITE);
				int charStartSecondRank = charStartFirstRank
						+ (cardSymbolWidth[2] + cardSymbolWidth[0]);
				g2.drawString(s3.substring(3, 4), charStartSecondRank, y - 7);
				int p3 = charStartSecondRank + cardSymbolWidth[3];
				g2.setColor(colorForSuit(s3.substring(4, 5)));
				g2.drawString(s3.substring(4, 5), p3, y - 7);
				g2.setColor(Color.WHITE);
				int p4 = p3 + (cardSymbolWidth[4] + cardSymbolWidth[0]);
				g2.drawString(s3.substring(6, 7), p4, y - 7);
				int p5 = p4 + cardSymbolWidth[5];
				g2.setColor(colorForSuit(s3.substring(7, 8)));
				g2.drawString(s3.substring(7, 8), p5, y - 7);
				g2.setColor(Color.WHITE);
			} else {
				f = new Font(fontname, Font.BOLD, 14);
				g2.setFont(f);
				s = "Overall equity";
				g2.drawString(s, 915, y - 7);
			}
			// Equity bar colored by equity
			g2.setColor(equityColor(owner.rangeCount, eq1rounded));
			// The fill width is proportional to equity: 62.5% of 300 gives 188 pixels.
			g2.fillRect(819, y, (int) Math.round(eq1rounded * (width / 100.0)), height);
		}

		private Color equityColor(int rangeCount, double equity) {
			// halfEquity is the even share among rangeCount ranges. With two ranges, 75% maps to
			// positive index 25*70/50 = 35 and 20% to negative index 30*70/50 = 42; 0% or 100%
			// reaches index 70.
			double halfEquity = 100.0 / rangeCount;
			Color result;
			if (equity > halfEquity) {
				result = owner.positiveGradient[(int) ((equity - halfEquity) * 70 / (100 - halfEquity))];
			} else {
				result = owner.negativeGradient[(int) ((halfEquity - equity) * 70 / halfEquity)];
			}
			return result;
		}

		@Override
		public final Dimension getPreferredSize() {
			// Matches the hard-coded coordinates used for drawing and hit testing, and pack in the
			// worker sizes the frame from it.
			return new Dimension(1120, 650);
		}
	}
}
