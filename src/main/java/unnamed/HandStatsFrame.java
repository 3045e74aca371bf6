/*
 * Builds a Swing window that shows card-hand category statistics. Each category gets a row with a
 * name label, a percent bar, a hidden PercentPanel and a value label, one row per entry of
 * handNames. In combined mode it adds a second family of those rows plus rows for
 * SuitPalette.userNames. The constructor draws the board cards, places the rows in tabbed panels
 * in four groups, and sets their first visibility from a fixed exclusion list, the card count in
 * CardPicker.selectedCards and the sizes of the three HandDataStore entry lists. setValues later
 * maps a raw counts array onto row positions, derives the "no made hand" count and hands the
 * result to updateRows, which shows nonzero rows and sizes their bars. The row index is the shared
 * key: handNames, the flag arrays, values and the bar, label and row arrays all line up by it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

/**
 * Three families of parallel component arrays live here: the main rows, the second-board rows and
 * the user rows. Within a family, one index selects the label, bar, row panel, value label and
 * PercentPanel of the same row.
 */
public final class HandStatsFrame extends JFrame {
    /**
     * Bar colours are given as packed RGB integers; the single-int Color constructor treats them
     * as fully opaque.
     */
    private Color barColorLow = new Color(13103495);
    private Color barColorMid = new Color(16512957);
    private Color barColorHigh = new Color(16762757);
    /**
     * Overwritten on every row built in the constructor, so it ends up holding the background of
     * the last row panel created.
     */
    private Color defaultBackground;
    /**
     * The position of a name is its row index everywhere in this class. The 93 entries run as made
     * hands 0–20, draws 21–37, draw combinations 38–44, finer categories 45–62, then ten slots
     * each for flop (63–72), turn (73–82) and river (83–92) user filters. Blank names still get a
     * row.
     */
    public String[] handNames = new String[]{"straight flush", "four of a kind", "full house", "flush", "straight", "three of a kind", "set", "two pair", "top two pair", "top bottom pair", "bottom two pair", "overpair", "top pair", "", "middle pair", "weak pair", "", "3rd pair", "", "", "no made hand", "fd (2 card)", "no flushdraw", "", "", "", "weak fd", "", "", "", "", "", "", "overcards", "backdoor fd", "", "", "backdoor sd", "fd+pair", "fd+overcard", "", "", "sd456+pair", "sd12+pair", "sd12+overcrd", "", "2nd set", "3rd set", "nut flush", "2nd flush", "3rd flush", "weak flush", "nut flush blocker", "2nd flush blocker", "3rd flush blocker", "weak flush blocker", "nut straight", "2nd straght", "3rd straight", "", "2nd fd blocker", "3rd fd blocker", "weak fd blocker", "flopUserFilter1", "flopUserFilter2", "flopUserFilter3", "flopUserFilter4", "flopUserFilter5", "flopUserFilter6", "flopUserFilter7", "flopUserFilter8", "flopUserFilter9", "flopUserFilter10", "turnUserFilter1", "turnUserFilter2", "turnUserFilter3", "turnUserFilter4", "turnUserFilter5", "turnUserFilter6", "turnUserFilter7", "turnUserFilter8", "turnUserFilter9", "turnUserFilter10", "riverUserFilter1", "riverUserFilter2", "riverUserFilter3", "riverUserFilter4", "riverUserFilter5", "riverUserFilter6", "riverUserFilter7", "riverUserFilter8", "riverUserFilter9", "riverUserFilter10"};
    /**
     * With 93 names this gives 91, and lastIndex gives 92. It only works because handNames is
     * initialised earlier in textual order; moved above it, the field would read a null array and
     * throw NullPointerException.
     */
    private int penultimateIndex = this.handNames.length - 2;
    private int lastIndex = this.handNames.length - 1;
    /**
     * One 0/1 flag per row index; the constructor copies the four flag arrays into valueTable.
     * Primary, secondary and quaternary read the same in their opening entries, while tertiary
     * clears index 7 ("two pair") and sets 8–10 instead.
     */
    private int[] flagsPrimary = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] flagsSecondary = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] flagsTertiary = new int[]{1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] flagsQuaternary = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] sourceFlags = new int[]{};
    private int[] extraFlags = new int[0];
    /**
     * Four rows of flags filled in the constructor: row 0 from flagsSecondary, 1 from
     * flagsTertiary, 2 from flagsQuaternary and 3 from flagsPrimary.
     */
    private int[][] valueTable;
    /**
     * A counts index for each row, grouped in the same ranges that setValues reads: 1–5, 15–30,
     * 40–56, 70–76, then scattered indexes and 90–119 for the user-filter slots.
     */
    private int[] indexMap;
    private final int madeHandEnd;
    private final int drawStart;
    private final int drawEnd;
    private final int backdoorStart;
    private final int backdoorEnd;
    /**
     * Main family, sized to handNames.length and always populated; updateRows only touches this
     * family.
     */
    private PercentBar[] bars;
    private JLabel[] labels;
    private JPanel[] rows;
    private JLabel[] valueLabels;
    private boolean[] visibility;
    private PercentPanel[] checkboxes;
    private double[] values;
    /**
     * Second-board family; its elements are created only when showCombined is true and stay null
     * otherwise.
     */
    PercentBar[] bars2;
    private JLabel[] labels2;
    JPanel[] rows2;
    private JLabel[] valueLabels2;
    private boolean[] visibility2;
    private PercentPanel[] checkboxes2;
    double[] values2;
    /**
     * User family, sized to SuitPalette.userNames.length and populated only in combined mode.
     */
    double[] userValues;
    PercentBar[] userBars;
    private JLabel[] userLabels;
    JPanel[] userRows;
    private JLabel[] userValueLabels;
    private boolean[] userVisibility;
    private PercentPanel[] userCheckboxes;
    private JLabel statusLabel;
    private JLabel footerLabel;
    private JLabel boardSummaryLabel;
    private JLabel spacerLabelA;
    private JPanel filterPanel;
    private JToggleButton toggleOne;
    private JToggleButton toggleTwo;
    private JToggleButton toggleThree;
    private HashSet<WeightedHand> selectedHands1;
    private HashSet<WeightedHand> selectedHands2;
    private HashSet<WeightedHand> selectedHands3;
    private HashSet<WeightedHand> selectedHands4;
    private HashSet<WeightedHand> selectedHands5;
    private IntList stats1;
    private IntList stats2;
    private IntList stats3;
    private IntList stats4;
    private IntList stats5;
    private double sumA;
    private double sumB;
    private double sumC;
    private double sumD;
    private boolean updating;
    private boolean enabled;
    /**
     * Each slot is set to 100 by the constructor, one per row index.
     */
    private int[] minValues;
    private int[] maxValues;
    private int[] countValues;
    private SuitSelectionDialog dialog1;
    private SuitSelectionDialog dialog2;
    private SuitSelectionDialog dialog3;
    private List<Object> pending;
    /**
     * boardPanel is the root inside the scroll pane and holds the tab strip. singleBoardPanel
     * carries the main rows and multiBoardPanel the second family. combinedPanel carries the board
     * summaries and user rows, and statsPanel is the two-column grid that puts single and multi
     * side by side.
     */
    private JPanel boardPanel;
    private JPanel combinedPanel;
    private JPanel statsPanel;
    private JPanel singleBoardPanel;
    private JPanel multiBoardPanel;
    private JScrollPane scrollPane;
    private boolean showCombined;

    /**
     * Each board array must hold at most five cards, because the label arrays below have five
     * slots. In combined mode SuitPalette.userNames needs at least three entries, since the first
     * three user rows are added to combinedPanel. Initial visibility is read from the static
     * CardPicker and HandDataStore state at construction time and is not re-read later.
     */
    public HandStatsFrame(int[] board1Cards, int[] board2Cards, boolean showCombined) {
        // Sized from flagsSecondary but filled up to handNames.length, so every flag array must be
        // at least as long as handNames or the copy loop throws.
        this.valueTable = new int[4][this.flagsSecondary.length];
        this.indexMap = new int[]{1, 2, 3, 4, 5, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 70, 71, 72, 73, 74, 75, 76, 38, 39, 57, 31, 32, 33, 34, 58, 59, 60, 61, 35, 36, 37, 62, 63, 60, 61, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119};
        this.madeHandEnd = 21;
        this.drawStart = 17;
        this.drawEnd = 7;
        this.backdoorStart = 30;
        this.backdoorEnd = 45;
        // Sized to handNames, so setValues can clear every row slot, user-filter slots included.
        this.values = new double[this.handNames.length];
        this.values2 = new double[this.handNames.length];
        this.userValues = new double[SuitPalette.userNames.length];
        this.statusLabel = new JLabel("");
        this.footerLabel = new JLabel("");
        this.boardSummaryLabel = new JLabel("");
        this.spacerLabelA = new JLabel("");
        this.filterPanel = new JPanel();
        this.toggleOne = new JToggleButton();
        this.toggleTwo = new JToggleButton();
        this.toggleThree = new JToggleButton();
        this.selectedHands1 = new HashSet();
        this.selectedHands2 = new HashSet();
        this.selectedHands3 = new HashSet();
        this.selectedHands4 = new HashSet();
        this.selectedHands5 = new HashSet();
        this.stats1 = new IntList();
        this.stats2 = new IntList();
        this.stats3 = new IntList();
        this.stats4 = new IntList();
        this.stats5 = new IntList();
        this.sumA = 0.0;
        this.sumB = 0.0;
        this.sumC = 0.0;
        this.sumD = 0.0;
        this.updating = false;
        this.enabled = true;
        this.minValues = new int[this.handNames.length];
        this.maxValues = new int[this.handNames.length];
        this.countValues = new int[this.handNames.length];
        this.pending = new ArrayList();
        this.boardPanel = new JPanel();
        this.combinedPanel = new JPanel();
        this.statsPanel = new JPanel();
        this.singleBoardPanel = new JPanel();
        this.multiBoardPanel = new JPanel();
        this.showCombined = false;
        this.showCombined = showCombined;
        // The "wrap" constraint with no column count puts each component added to the frame on its
        // own row, and "grow" lets that one column take the frame width.
        this.setLayout(new MigLayout("debug 0,insets 5,gap 0,wrap", "grow", ""));
        // The icon is looked up as a classpath resource from the root, through the class named
        // here.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));

        // Starts every per-row limit at 100 before any data arrives.
        for(int i = 0; i < this.handNames.length; ++i) {
            this.minValues[i] = 100;
            this.maxValues[i] = 100;
            this.countValues[i] = 100;
        }

        this.bars = new PercentBar[this.handNames.length];
        this.labels = new JLabel[this.handNames.length];
        this.rows = new JPanel[this.handNames.length];
        this.valueLabels = new JLabel[this.handNames.length];
        this.visibility = new boolean[this.handNames.length];
        this.checkboxes = new PercentPanel[this.handNames.length];
        this.bars2 = new PercentBar[this.handNames.length];
        this.labels2 = new JLabel[this.handNames.length];
        this.rows2 = new JPanel[this.handNames.length];
        this.valueLabels2 = new JLabel[this.handNames.length];
        this.visibility2 = new boolean[this.handNames.length];
        this.checkboxes2 = new PercentPanel[this.handNames.length];
        this.userBars = new PercentBar[SuitPalette.userNames.length];
        this.userLabels = new JLabel[SuitPalette.userNames.length];
        this.userRows = new JPanel[SuitPalette.userNames.length];
        this.userValueLabels = new JLabel[SuitPalette.userNames.length];
        this.userVisibility = new boolean[SuitPalette.userNames.length];
        this.userCheckboxes = new PercentPanel[SuitPalette.userNames.length];
        JLabel boardSpacer = new JLabel("");
        JLabel spacerLabelB = new JLabel("");
        JLabel spacerLabelC = new JLabel("");
        JLabel endLabelA = new JLabel("");
        JLabel endLabelB = new JLabel("");
        JLabel endLabelC = new JLabel("");
        JLabel endLabelD = new JLabel("");
        JLabel endLabelE = new JLabel("");
        JLabel endLabelF = new JLabel("");
        JLabel scrollSpacer = new JLabel("");
        JLabel combinedSpacer = new JLabel("");
        JLabel singleBoardSpacer = new JLabel("");
        JLabel multiBoardSpacer = new JLabel("");

        // Bar level follows the row group: 0 for rows 0–20, 1 for 21–37, 2 for 38–44 and 3 from 45
        // on. The same 21/38/45 boundaries split the rows into spaced groups further down.
        for(int i = 0; i < this.handNames.length; ++i) {
            if (i < 21) {
                this.bars[i] = new PercentBar(0);
            } else if (i < 38) {
                this.bars[i] = new PercentBar(1);
            } else if (i < 45) {
                this.bars[i] = new PercentBar(2);
            } else {
                this.bars[i] = new PercentBar(3);
            }

            this.bars[i].setName("Bar " + this.handNames[i]);
            this.labels[i] = new JLabel(this.handNames[i]);
            this.labels[i].setName(this.handNames[i]);
            this.rows[i] = new JPanel();
            this.rows[i].setLayout(new MigLayout("debug 0,insets 0,gap 0"));
            // In MigLayout a trailing "!" fixes the size, so each label is exactly 135×16 and each
            // bar 124×16, keeping columns aligned across rows.
            this.rows[i].add(this.labels[i], "width 135!,height 16!");
            this.rows[i].add(this.bars[i], "width 124!,height 16!");
            // The row panel's name is its index as text, so a listener holding only the panel can
            // recover the row.
            this.rows[i].setName("" + i);
            this.valueLabels[i] = new JLabel("");
            // The PercentPanel gets the row index and starts hidden; it sits in a fixed 16×16
            // cell.
            this.checkboxes[i] = new PercentPanel(i);
            this.checkboxes[i].setVisible(false);
            this.dialog1 = new SuitSelectionDialog((Frame)this.checkboxes[i].getParent(), true);
            this.rows[i].add(this.checkboxes[i], "width 16!,height 16!");
            this.rows[i].add(this.valueLabels[i], "");
            // The line border uses the row's own background colour. It is invisible but still
            // reserves one pixel on each side.
            this.defaultBackground = this.rows[i].getBackground();
            Border line = BorderFactory.createLineBorder(this.defaultBackground, 1);
            this.rows[i].setBorder(line);
        }

        // Second-family rows are built with the same groups, sizes and border as the main rows,
        // only in combined mode.
        if (showCombined) {
            for(int i = 0; i < this.handNames.length; ++i) {
                if (i < 21) {
                    this.bars2[i] = new PercentBar(0);
                } else if (i < 38) {
                    this.bars2[i] = new PercentBar(1);
                } else if (i < 45) {
                    this.bars2[i] = new PercentBar(2);
                } else {
                    this.bars2[i] = new PercentBar(3);
                }

                this.bars2[i].setName("Bar " + this.handNames[i]);
                this.labels2[i] = new JLabel(this.handNames[i]);
                this.labels2[i].setName(this.handNames[i]);
                this.rows2[i] = new JPanel();
                this.rows2[i].setLayout(new MigLayout("debug 0,insets 0,gap 0"));
                this.rows2[i].add(this.labels2[i], "width 135!,height 16!");
                this.rows2[i].add(this.bars2[i], "width 124!,height 16!");
                this.rows2[i].setName("" + i);
                this.valueLabels2[i] = new JLabel("");
                this.checkboxes2[i] = new PercentPanel(i);
                this.checkboxes2[i].setVisible(false);
                this.dialog2 = new SuitSelectionDialog((Frame)this.checkboxes2[i].getParent(), true);
                this.rows2[i].add(this.checkboxes2[i], "width 16!,height 16!");
                this.rows2[i].add(this.valueLabels2[i], "");
                this.defaultBackground = this.rows2[i].getBackground();
                Border line = BorderFactory.createLineBorder(this.defaultBackground, 1);
                this.rows2[i].setBorder(line);
            }

            // User rows take their bar level from SuitPalette.userLevels instead of from the index
            // ranges.
            for(int i = 0; i < SuitPalette.userNames.length; ++i) {
                this.userBars[i] = new PercentBar(SuitPalette.userLevels[i]);
                this.userBars[i].setName("Bar " + SuitPalette.userNames[i]);
                this.userLabels[i] = new JLabel(SuitPalette.userNames[i]);
                this.userLabels[i].setName(SuitPalette.userNames[i]);
                this.userRows[i] = new JPanel();
                this.userRows[i].setLayout(new MigLayout("debug 0,insets 0,gap 0"));
                this.userRows[i].add(this.userLabels[i], "width 135!,height 16!");
                this.userRows[i].add(this.userBars[i], "width 124!,height 16!");
                this.userRows[i].setName("" + i);
                this.userValueLabels[i] = new JLabel("");
                this.userCheckboxes[i] = new PercentPanel(i);
                this.userCheckboxes[i].setVisible(false);
                this.dialog3 = new SuitSelectionDialog((Frame)this.userCheckboxes[i].getParent(), true);
                this.userRows[i].add(this.userCheckboxes[i], "width 16!,height 16!");
                this.userRows[i].add(this.userValueLabels[i], "");
                this.defaultBackground = this.userRows[i].getBackground();
                Border line = BorderFactory.createLineBorder(this.defaultBackground, 1);
                this.userRows[i].setBorder(line);
            }
        }

        // Combined mode makes the outer panel 570 wide so that the two 285-wide board columns fit
        // side by side. A Swing component can have only one parent, so spacerLabelB, added three
        // times here, stays only in combinedPanel, the last container it joins. GridLayout ignores
        // the string constraint it is given.
        if (showCombined) {
            this.boardPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.boardPanel.add(boardSpacer, "h 5!,w 570!,wrap");
            this.singleBoardPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.singleBoardPanel.add(spacerLabelB, "h 5!,w 285!,wrap");
            this.multiBoardPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.multiBoardPanel.add(spacerLabelC, "h 5!,w 285!,wrap");
            this.statsPanel.setLayout(new GridLayout(0, 2));
            this.statsPanel.add(spacerLabelB, "h 5!,w 570!,wrap");
            this.combinedPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.combinedPanel.add(spacerLabelB, "h 5!,w 570!,wrap");
        } else {
            this.boardPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.boardPanel.add(boardSpacer, "h 5!,w 285!,wrap");
            this.singleBoardPanel.setLayout(new MigLayout("debug 0,insets 0,gap 0,wrap,hidemode 3", "grow", ""));
            this.singleBoardPanel.add(spacerLabelB, "h 5!,w 285!,wrap");
        }

        // Five slots per board, one per card. A sixth card would throw
        // ArrayIndexOutOfBoundsException.
        JLabel[] rankLabels1 = new JLabel[5];
        JLabel[] suitLabels1 = new JLabel[5];
        JLabel[] rankSummary1 = new JLabel[5];
        JLabel[] suitSummary1 = new JLabel[5];
        JLabel board1Label = new JLabel(showCombined ? "Board 1:  " : "Board:  ");
        JLabel[] rankLabels2 = new JLabel[5];
        JLabel[] suitLabels2 = new JLabel[5];
        JLabel[] rankSummary2 = new JLabel[5];
        JLabel[] suitSummary2 = new JLabel[5];
        JLabel board1SummaryLabel = new JLabel("Board 1:  ");
        // The bold and plain board fonts reuse the family of the default label font, so only style
        // and size change.
        Font font = board1Label.getFont();
        String fontName = font.getFontName();
        JPanel summaryPanel1 = new JPanel();
        summaryPanel1.setLayout(new BoxLayout(summaryPanel1, BoxLayout.X_AXIS));
        JPanel summaryPanel2 = new JPanel();
        summaryPanel2.setLayout(new BoxLayout(summaryPanel2, BoxLayout.X_AXIS));
        board1SummaryLabel.setFont(new Font(fontName, Font.BOLD, 18));
        int i;
        JPanel boardRow;
        int idx;
        // An empty first board adds no board row at all; the summary panel then holds nothing.
        if (board1Cards.length > 0) {
            boardRow = new JPanel();
            boardRow.setLayout(new BoxLayout(boardRow, BoxLayout.X_AXIS));
            board1Label.setFont(new Font(fontName, Font.BOLD, 18));

            for(i = 0; i < board1Cards.length; ++i) {
                rankLabels1[i] = new JLabel("");
                suitLabels1[i] = new JLabel("");
                rankSummary1[i] = new JLabel("");
                suitSummary1[i] = new JLabel("");
                // cards are encoded as rank * 4 + suit
                idx = board1Cards[i] / 4;
                rankLabels1[i].setText(SuitPalette.ranks[idx]);
                rankLabels1[i].setFont(new Font(fontName, Font.PLAIN, 16));
                rankSummary1[i].setText(SuitPalette.ranks[idx]);
                rankSummary1[i].setFont(new Font(fontName, Font.PLAIN, 16));
                // Continuing the encoding, card 50 gives rank index 12 above and suit index 2
                // here, which selects both the suit symbol and its colour.
                idx = board1Cards[i] % 4;
                suitLabels1[i].setText(SuitPalette.SUIT_LABELS[idx] + " ");
                suitLabels1[i].setForeground(SuitPalette.suitColors[idx]);
                suitLabels1[i].setFont(new Font(fontName, Font.PLAIN, 18));
                suitSummary1[i].setText(SuitPalette.SUIT_LABELS[idx] + " ");
                suitSummary1[i].setForeground(SuitPalette.suitColors[idx]);
                suitSummary1[i].setFont(new Font(fontName, Font.PLAIN, 18));
            }

            // The row is laid out as the board caption followed by rank, suit and glue for each
            // card. The glue spreads spare width evenly between cards.
            boardRow.add(board1Label);
            summaryPanel1.add(board1SummaryLabel);

            for(i = 0; i < board1Cards.length; ++i) {
                boardRow.add(rankLabels1[i]);
                boardRow.add(suitLabels1[i]);
                boardRow.add(Box.createGlue());
                summaryPanel1.add(rankSummary1[i]);
                summaryPanel1.add(suitSummary1[i]);
                summaryPanel1.add(Box.createGlue());
            }

            // The first board row goes into singleBoardPanel. summaryPanel1 is filled here but
            // reaches the window only through combinedPanel in the second-board branch below.
            this.singleBoardPanel.add(boardRow);
            this.singleBoardPanel.add(singleBoardSpacer, "h 15!,wrap");
        }

        // The second board is drawn only in combined mode, even when cards are passed for it.
        if (board2Cards.length > 0 && showCombined) {
            boardRow = new JPanel();
            boardRow.setLayout(new BoxLayout(boardRow, BoxLayout.X_AXIS));
            JLabel board2Label = new JLabel("Board 2:  ");
            JLabel board2SummaryLabel = new JLabel("Board 2:  ");
            board2Label.setFont(new Font(fontName, Font.BOLD, 18));
            board2SummaryLabel.setFont(new Font(fontName, Font.BOLD, 18));

            for(i = 0; i < board2Cards.length; ++i) {
                rankLabels2[i] = new JLabel("");
                suitLabels2[i] = new JLabel("");
                rankSummary2[i] = new JLabel("");
                suitSummary2[i] = new JLabel("");
                idx = board2Cards[i] / 4;
                rankLabels2[i].setText(SuitPalette.ranks[idx]);
                rankLabels2[i].setFont(new Font(fontName, Font.PLAIN, 16));
                rankSummary2[i].setText(SuitPalette.ranks[idx]);
                rankSummary2[i].setFont(new Font(fontName, Font.PLAIN, 16));
                idx = board2Cards[i] % 4;
                suitLabels2[i].setText(SuitPalette.SUIT_LABELS[idx] + " ");
                suitLabels2[i].setForeground(SuitPalette.suitColors[idx]);
                suitLabels2[i].setFont(new Font(fontName, Font.PLAIN, 18));
                suitSummary2[i].setText(SuitPalette.SUIT_LABELS[idx] + " ");
                suitSummary2[i].setForeground(SuitPalette.suitColors[idx]);
                suitSummary2[i].setFont(new Font(fontName, Font.PLAIN, 18));
            }

            boardRow.add(board2Label);
            summaryPanel2.add(board2SummaryLabel);

            for(i = 0; i < board2Cards.length; ++i) {
                boardRow.add(rankLabels2[i]);
                boardRow.add(suitLabels2[i]);
                boardRow.add(Box.createGlue());
                summaryPanel2.add(rankSummary2[i]);
                summaryPanel2.add(suitSummary2[i]);
                summaryPanel2.add(Box.createGlue());
            }

            this.multiBoardPanel.add(boardRow);
            this.multiBoardPanel.add(multiBoardSpacer, "h 15!,wrap");
            // Both board summaries, stacked, head the combined tab above the user rows.
            this.combinedPanel.add(summaryPanel1);
            this.combinedPanel.add(summaryPanel2);
            this.combinedPanel.add(combinedSpacer, "h 15!,wrap");
        }

        // Combined mode gets two tabs; otherwise a single "Statistics" tab shows singleBoardPanel
        // directly.
        JTabbedPane boardTabs = new JTabbedPane();
        boolean board1Empty;
        if (showCombined) {
            boardTabs.addTab("Combined stats", this.combinedPanel);
            board1Empty = board1Cards.length == 0;
            // An empty first board labels the second tab "Single board stats"; otherwise it reads
            // "Stats by specific board".
            String label = board1Empty ? "Single board stats" : "Stats by specific board";
            boardTabs.addTab(label, this.statsPanel);
            this.statsPanel.add(this.singleBoardPanel);
            // The second-board column joins the grid only when the first board has cards.
            if (board1Cards.length > 0) {
                this.statsPanel.add(this.multiBoardPanel);
            }

            boardTabs.setSelectedIndex(0);
        } else {
            boardTabs.addTab("Statistics", this.singleBoardPanel);
            boardTabs.setSelectedIndex(0);
        }

        this.boardPanel.add(boardTabs);
        // Only user rows 0–2 are placed in the layout, so further user rows are built but not
        // added.
        if (showCombined) {
            for(i = 0; i < 3; ++i) {
                this.combinedPanel.add(this.userRows[i], "hidemode 3");
            }
        }

        // The first group is the made-hand rows 0–20. In combined mode the matching second-family
        // row goes to multiBoardPanel at the same position.
        for(i = 0; i < 21; ++i) {
            this.singleBoardPanel.add(this.rows[i], "hidemode 3");
            if (showCombined) {
                this.multiBoardPanel.add(this.rows2[i], "hidemode 3");
            }
        }

        // Fixed 15-pixel spacers separate the groups. multiBoardPanel receives them even when it
        // never becomes part of the window.
        this.singleBoardPanel.add(endLabelA, "h 15!,wrap");
        this.multiBoardPanel.add(endLabelB, "h 15!,wrap");

        for(i = 21; i < 38; ++i) {
            this.singleBoardPanel.add(this.rows[i], "hidemode 3");
            if (showCombined) {
                this.multiBoardPanel.add(this.rows2[i], "hidemode 3");
            }
        }

        this.singleBoardPanel.add(endLabelC, "h 15!,wrap");
        this.multiBoardPanel.add(endLabelD, "h 15!,wrap");

        for(i = 38; i < 45; ++i) {
            this.singleBoardPanel.add(this.rows[i], "hidemode 3");
            if (showCombined) {
                this.multiBoardPanel.add(this.rows2[i], "hidemode 3");
            }
        }

        this.singleBoardPanel.add(endLabelE, "h 15!,wrap");
        this.multiBoardPanel.add(endLabelF, "h 15!,wrap");

        for(i = 45; i < this.handNames.length; ++i) {
            this.singleBoardPanel.add(this.rows[i], "hidemode 3");
            if (showCombined) {
                this.multiBoardPanel.add(this.rows2[i], "hidemode 3");
            }
        }

        // The whole tabbed area scrolls vertically. Status and footer are added to the frame
        // outside the scroll pane, so they stay in view.
        this.scrollPane = new JScrollPane(this.boardPanel);
        // A preferred width of 7 plus ThinScrollBarUI keeps the vertical bar narrow.
        this.scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(7, 0));
        this.scrollPane.getVerticalScrollBar().setUI(new ThinScrollBarUI());
        this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With no horizontal scrolling, the fixed 285 or 570 widths decide how wide the content
        // can be.
        this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(this.scrollPane, "push,grow,hidemode 3");
        this.add(scrollSpacer, "h 15!,wrap");
        this.add(this.statusLabel, "hidemode 3,wrap 5");
        JPanel footerRow = new JPanel();
        footerRow.setLayout(new MigLayout("inset 0"));
        footerRow.add(this.footerLabel, "hidemode 3");
        this.add(footerRow, "height 18!,w 280!,wrap 5");
        // The fixed order puts flagsSecondary in valueTable row 0 and flagsPrimary in row 3.
        for(i = 0; i < this.handNames.length; ++i) {
            this.valueTable[0][i] = this.flagsSecondary[i];
            this.valueTable[1][i] = this.flagsTertiary[i];
            this.valueTable[2][i] = this.flagsQuaternary[i];
            this.valueTable[3][i] = this.flagsPrimary[i];
        }

        for(i = 0; i < this.handNames.length; ++i) {
            // Rows 0–44 start visible except 8, 9, 10, 15, 19, 22, 24, 25, 26, 28, 29, 31 and 32.
            // Rows 45 and up start hidden. With "hidemode 3", hidden rows take no space and leave
            // no gap.
            if (i < 45 && i != 8 && i != 9 && i != 10 && i != 15 && i != 19 && i != 22 && i != 24 && i != 25 && i != 26 && i != 28 && i != 29 && i != 31 && i != 32) {
                this.rows[i].setVisible(true);
            } else {
                this.rows[i].setVisible(false);
            }

            // Every bar starts from a reset state before any values arrive.
            this.bars[i].reset(0, 1);
        }

        // only the user filter rows of the current street are shown: flop rows from 63, turn rows
        // from 73, river rows from 83
        if (CardPicker.selectedCards.size() == 3) {
            // Three selected cards show the flop user rows, four the turn rows and five the river
            // rows. Any other count leaves rows 63 and up hidden from the loop above. Each entries
            // list has ten row slots, so an eleventh flop entry would reach row 73, the first turn
            // row.
            for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                this.rows[i].setVisible(true);
            }

            for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                this.rows[i].setVisible(false);
            }

            for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                this.rows[i].setVisible(false);
            }
        } else if (CardPicker.selectedCards.size() == 4) {
            for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                this.rows[i].setVisible(false);
            }

            for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                this.rows[i].setVisible(true);
            }

            for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                this.rows[i].setVisible(false);
            }
        } else if (CardPicker.selectedCards.size() == 5) {
            for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                this.rows[i].setVisible(false);
            }

            for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                this.rows[i].setVisible(false);
            }

            for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                this.rows[i].setVisible(true);
            }
        }

        // The second family gets the same starting visibility and bar reset as the main rows, in
        // combined mode only.
        if (showCombined) {
            for(i = 0; i < this.handNames.length; ++i) {
                if (i < 45 && i != 8 && i != 9 && i != 10 && i != 15 && i != 19 && i != 22 && i != 24 && i != 25 && i != 26 && i != 28 && i != 29 && i != 31 && i != 32) {
                    this.rows2[i].setVisible(true);
                } else {
                    this.rows2[i].setVisible(false);
                }

                this.bars2[i].reset(0, 1);
            }

            if (CardPicker.selectedCards.size() == 3) {
                for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                    this.rows2[i].setVisible(true);
                }

                for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }

                for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }
            } else if (CardPicker.selectedCards.size() == 4) {
                for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }

                for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                    this.rows2[i].setVisible(true);
                }

                for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }
            } else if (CardPicker.selectedCards.size() == 5) {
                for(i = 63; i < 63 + HandDataStore.entries1.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }

                for(i = 73; i < 73 + HandDataStore.entries2.size(); ++i) {
                    this.rows2[i].setVisible(false);
                }

                for(i = 83; i < 83 + HandDataStore.entries3.size(); ++i) {
                    this.rows2[i].setVisible(true);
                }
            }

            // Every user row starts visible, including those that were never added to a panel.
            for(i = 0; i < SuitPalette.userNames.length; ++i) {
                this.userRows[i].setVisible(true);
                this.userBars[i].reset(0, 1);
            }
        }
    }

    /**
     * counts must have at least 77 entries, since index 76 is the highest read. Its positions are
     * raw category slots that get reordered into row indexes. Rows 63–92 are never filled here, so
     * they stay at zero and updateRows hides them.
     */
    public final void setValues(double[] counts) {
        double total = 0.0;
        double madeTotal = 0.0;

        // Values from an earlier call are cleared first, so any row not written below ends up at
        // zero.
        for(int i = 0; i < this.handNames.length; ++i) {
            this.values[i] = 0.0;
        }

        // The denominator for every bar is the sum of counts[1] through counts[9].
        for(int i = 1; i < 10; ++i) {
            total += counts[i];
        }

        // Rows 0–4 take counts 1–5, and rows 5–19 take counts 15–29, one for one.
        this.values[0] = counts[1];
        this.values[1] = counts[2];
        this.values[2] = counts[3];
        this.values[3] = counts[4];
        this.values[4] = counts[5];
        this.values[5] = counts[15];
        this.values[6] = counts[16];
        this.values[7] = counts[17];
        this.values[8] = counts[18];
        this.values[9] = counts[19];
        this.values[10] = counts[20];
        this.values[11] = counts[21];
        this.values[12] = counts[22];
        this.values[13] = counts[23];
        this.values[14] = counts[24];
        this.values[15] = counts[25];
        this.values[16] = counts[26];
        this.values[17] = counts[27];
        this.values[18] = counts[28];
        this.values[19] = counts[29];

        // madeTotal is the sum of the twenty made-hand rows, blank-named rows included.
        for(int i = 0; i < 20; ++i) {
            madeTotal += this.values[i];
        }

        // "no made hand" is whatever the listed made hands leave over
        this.values[20] = total - madeTotal;
        // As an example, if counts 1–9 sum to 200 and the made rows sum to 150, the "no made hand"
        // row is 50. The result can go negative if the made rows exceed the total. Draw rows 21–37
        // then take counts 40–56 in order.
        this.values[21] = counts[40];
        this.values[22] = counts[41];
        this.values[23] = counts[42];
        this.values[24] = counts[43];
        this.values[25] = counts[44];
        this.values[26] = counts[45];
        this.values[27] = counts[46];
        this.values[28] = counts[47];
        this.values[29] = counts[48];
        this.values[30] = counts[49];
        this.values[31] = counts[50];
        this.values[32] = counts[51];
        this.values[33] = counts[52];
        this.values[34] = counts[53];
        this.values[35] = counts[54];
        this.values[36] = counts[55];
        this.values[37] = counts[56];
        // The draw combination rows 38–44 take counts 70–76.
        this.values[38] = counts[70];
        this.values[39] = counts[71];
        this.values[40] = counts[72];
        this.values[41] = counts[73];
        this.values[42] = counts[74];
        this.values[43] = counts[75];
        this.values[44] = counts[76];
        // Rows 45–62 read scattered counts slots: 38, 39, 57, 31–34, 58–61, 35–37, then 62–65.
        this.values[45] = counts[38];
        this.values[46] = counts[39];
        this.values[47] = counts[57];
        this.values[48] = counts[31];
        this.values[49] = counts[32];
        this.values[50] = counts[33];
        this.values[51] = counts[34];
        this.values[52] = counts[58];
        this.values[53] = counts[59];
        this.values[54] = counts[60];
        this.values[55] = counts[61];
        this.values[56] = counts[35];
        this.values[57] = counts[36];
        this.values[58] = counts[37];
        this.values[59] = counts[62];
        this.values[60] = counts[63];
        this.values[61] = counts[64];
        this.values[62] = counts[65];
        // The refresh argument is not read by updateRows.
        this.updateRows(this.values, total, true);
    }

    /**
     * These fields and the instance initialiser below run before the constructor body, in textual
     * order after the earlier field initialisers, even though they appear after the constructor.
     */
    private double handEquityA = 0.0;
    private double handEquityB = 0.0;
    private double handEquityC = 0.0;
    private double handEquityD = 0.0;
    private double handEquityE = 0.0;
    private double handEquityF = 0.0;
    private double handEquityG = 0.0;
    private double handEquityH = 0.0;
    private HashSet<WeightedHand> selectedHands6;
    private HashSet<WeightedHand> selectedHands7;
    private HashSet<WeightedHand> selectedHands8;
    private IntList stats6;
    private IntList stats7;
    private IntList stats8;

    {
        // The instance initialiser creates empty sets and lists, so they exist before any
        // constructor code runs.
        this.selectedHands6 = new HashSet();
        this.selectedHands7 = new HashSet();
        this.selectedHands8 = new HashSet();
        this.stats6 = new IntList();
        this.stats7 = new IntList();
        this.stats8 = new IntList();
    }

    /**
     * This method only touches the main family of rows and bars, and rowValues must be no longer
     * than that family. A row with a zero value is hidden, and under "hidemode 3" it collapses out
     * of the layout.
     */
    private void updateRows(double[] rowValues, double total, boolean refresh) {
        int i = 0;

        while(i <= 20 && rowValues[i] == 0.0) {
            ++i;
        }

        // Each bar gets its value divided by total; for example, 30 out of 120 gives 0.25. With a
        // zero total, double division gives NaN for zero rows and infinity for nonzero rows, and
        // those go straight to setFraction.
        for(i = 0; i < rowValues.length; ++i) {
            if (rowValues[i] != 0.0) {
                this.rows[i].setVisible(true);
            } else {
                this.rows[i].setVisible(false);
            }

            this.bars[i].setFraction(rowValues[i] / total);
        }

    }
}
