package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class RangeViewer
extends JDialog {
    /**
     * One HTML suit symbol per position, in the order clubs, diamonds, hearts, spades. The
     * renderer picks a symbol by its position in the notation, not by a card's real suit.
     */
    String[] suits = new String[]{"<font size=+1 color=green>&clubs;</font>", "<font size=+1 color=blue>&diams;</font>", "<font size=+1 color=red>&hearts;</font>", "<font size=+1 color=black>&spades;</font>"};
    private final DecimalFormat format = new DecimalFormat("0.##");
    private JTable table;
    private HandTableModel tableModel;
    private WorkerTask worker;
    private JLabel handsLabel;
    private WeightedHand[] hands;

    public RangeViewer(WeightedHand[] arrweightedHand, Frame frame, boolean bl) {
        super((Frame)null, true);
        this.handsLabel = new JLabel("Hands in range:");
        this.hands = arrweightedHand;
        this.setTitle("Range Viewer");
        this.setSize(410, 600);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
        // US symbols keep '.' as the decimal separator under any default locale. The "0.##"
        // pattern drops trailing zeros, so 12.5 prints "12.5" and 3.0 prints "3".
        this.format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        this.setLayout(new MigLayout(new LC().insets("2")));
        this.tableModel = new HandTableModel();
        this.table = new JTable(this.tableModel);
        // All three cell types share one renderer, so every column is centred and column 1 gets
        // suit symbols.
        this.table.setDefaultRenderer(String.class, new CardRenderer());
        this.table.setDefaultRenderer(Integer.class, new CardRenderer());
        this.table.setDefaultRenderer(Float.class, new CardRenderer());
        this.table.setRowHeight(20);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Equal min and max widths pin each column; the four widths add up to 370 of the 410-pixel
        // dialog.
        this.table.getColumnModel().getColumn(0).setMinWidth(80);
        this.table.getColumnModel().getColumn(0).setMaxWidth(80);
        this.table.getColumnModel().getColumn(0).setWidth(80);
        this.table.getColumnModel().getColumn(1).setMinWidth(140);
        this.table.getColumnModel().getColumn(1).setMaxWidth(140);
        this.table.getColumnModel().getColumn(1).setWidth(140);
        this.table.getColumnModel().getColumn(2).setMinWidth(70);
        this.table.getColumnModel().getColumn(2).setMaxWidth(70);
        this.table.getColumnModel().getColumn(2).setWidth(70);
        this.table.getColumnModel().getColumn(3).setMinWidth(80);
        this.table.getColumnModel().getColumn(3).setMaxWidth(80);
        this.table.getColumnModel().getColumn(3).setWidth(80);
        Font font = new Font("Arial", 0, 15);
        this.table.setFont(font);
        this.table.setBackground(Theme.background);
        this.table.setForeground(Theme.foreground);
        this.table.getTableHeader().setOpaque(false);
        this.table.getTableHeader().setBackground(Theme.background);
        this.table.getTableHeader().setForeground(Theme.foreground);
        this.table.getTableHeader().setEnabled(false);
        TableRowSorter tableRowSorter = new TableRowSorter(this.tableModel);
        this.table.setRowSorter(tableRowSorter);
        JScrollPane pane = new JScrollPane(this.table);
        pane.getViewport().setBackground(Theme.background);
        this.add((Component)this.handsLabel, "wrap");
        this.add((Component)pane, "push,grow,wrap");
        // A null or empty range ends here with an empty table and the plain label.
        if (arrweightedHand == null || arrweightedHand.length == 0) {
            if (this.worker != null) {
                this.worker.cancelled = true;
            }
            this.tableModel.clear();
            this.handsLabel.setText("Hands in range:");
            return;
        }
        if (this.worker != null) {
            this.worker.cancelled = true;
        }
        this.tableModel.clear();
        WeightedHand[] arrweightedHand2 = arrweightedHand;
        // This array is indexed by WeightedHand.id, so every id must lie in 0..maxClassId.
        HandRow[] arrhandRow = new HandRow[HandEvaluator.maxClassId + 1];
        // Hands sharing a card with the picked or used cards are dead and are skipped here and in
        // both loops below.
        int[] arrn = CardPicker.selectedCardIndices();
        int[] arrn2 = Deck.cardIndices();
        // one row per hand class; weights of hands in the same class are summed
        for (WeightedHand weightedHand : arrweightedHand2) {
            Hand hand = weightedHand.hand;
            if (HandUtils.intersects(hand, arrn) || HandUtils.intersects(hand, arrn2)) continue;
            int n2 = weightedHand.id;
            if (arrhandRow[n2] == null) {
                // A class's label comes from the first live hand seen with that id; later hands of
                // the class only add weight.
                HandRow handRow = new HandRow(n2, HandEvaluator.handLabeler.label(HandEvaluator.handClasses[HandUtils.handIndex(hand)]));
                handRow.weight = hand.weight;
                // The percentile comes from the hand's comboCount: with comboCount 9 and rankCount
                // 1000 it is 1.0.
                handRow.percentile = 100.0 * (double)(weightedHand.comboCount + 1) / HandEvaluator.rankCount;
                arrhandRow[n2] = handRow;
            } else {
                arrhandRow[n2].weight += hand.weight;
            }
        }
        // Drops empty slots but keeps the rows in id order.
        HandRow[] arrhandRow2 = arrhandRow;
        ArrayList<HandRow> arrayList = new ArrayList<HandRow>();
        for (int i = 0; i < arrhandRow2.length; ++i) {
            if (arrhandRow2[i] == null) continue;
            arrayList.add(arrhandRow2[i]);
        }
        HandRow[] arrhandRow3 = arrayList.toArray(new HandRow[arrayList.size()]);
        this.worker = new WorkerTask(this.tableModel, arrhandRow3);
        this.worker.execute();
        arrweightedHand2 = arrweightedHand;
        // Total weight of the live hands; a hand with weight 0.5 counts as half a hand.
        double d = 0.0;
        arrn = CardPicker.selectedCardIndices();
        arrn2 = Deck.cardIndices();
        for (WeightedHand weightedHand3 : arrweightedHand2) {
            Hand hand = weightedHand3.hand;
            if (HandUtils.intersects(hand, arrn) || HandUtils.intersects(hand, arrn2)) continue;
            double d2 = d;
            d = d2 + (double)hand.weight;
        }
        double d3 = d;
        arrn = CardPicker.selectedCardIndices();
        arrn2 = Deck.cardIndices();
        // The denominator is every six-card hand from the live cards: C(52,6) = 20358520 with
        // nothing picked, C(46,6) = 9366819 with six cards out.
        int n3 = 6;
        int n4 = 52 - arrn.length - arrn2.length;
        d = HandEvaluator.choose(n4, n3);
        // Compares the live hand classes in the range against the live classes of all hands.
        double d4 = RangeViewer.countDistinctHands(arrweightedHand);
        double d5 = RangeViewer.countDistinctHands(HandEvaluator.allHands);
        // Two lines: weighted hands over all possible hands, and distinct classes over all
        // classes, each with a percentage.
        String string = "<html>Hands in range: <font color=red>" + this.format.format(d3) + "</font> / " + this.format.format(d) + " (<font color=red>" + this.format.format(d3 * 100.0 / d) + "%</font>)" + "<p>" + "Distinct hands: <font color=green>" + this.format.format(d4) + "</font> / " + this.format.format(d5) + " (<font color=green>" + this.format.format(d4 * 100.0 / d5) + "%</font>)" + "</html>";
        this.handsLabel.setText(string);
    }

    /**
     * Number of different ids among hands that share no card with the picked or used cards; 0 for
     * an empty array.
     */
    private static double countDistinctHands(WeightedHand[] arrweightedHand) {
        HashSet hashSet = new HashSet();
        WeightedHand[] arrweightedHand2 = arrweightedHand;
        int[] arrn = CardPicker.selectedCardIndices();
        int[] arrn2 = Deck.cardIndices();
        for (WeightedHand weightedHand : arrweightedHand2) {
            Hand hand = weightedHand.hand;
            if (HandUtils.intersects(hand, arrn) || HandUtils.intersects(hand, arrn2)) continue;
            hashSet.add(weightedHand.id);
        }
        return hashSet.size();
    }

    public final class CardRenderer
    extends DefaultTableCellRenderer {
        private RangeViewer owner;

        public CardRenderer() {
            this.owner = RangeViewer.this;
        }

        public final Component getTableCellRendererComponent(JTable jTable, Object object, boolean bl, boolean bl2, int n, int n2) {
            // 0 is SwingConstants.CENTER.
            this.setHorizontalAlignment(0);
            // column 1 holds the hand notation; each card character gets a suit symbol
            if (object instanceof String && n2 == 1) {
                int n3;
                // Text up to the last "]" is bracket groups, with one suit per group; each
                // character after it takes the next suit alone. "[AK]Q" gives A and K clubs, Q
                // diamonds. At most four suits may be needed, because suits has four entries.
                int n4 = ((String)object).lastIndexOf("]");
                String string = "";
                String string2 = ((String)object).substring(0, n4 + 1);
                if (n4 < ((String)object).length()) {
                    string = ((String)object).substring(n4 + 1);
                }
                String string3 = string2.replaceAll("[\\[\\]]", ",");
                String[] arrstring = string3.split(",");
                String string4 = "";
                int n5 = 0;
                for (n3 = 0; n3 < arrstring.length; ++n3) {
                    if (arrstring[n3].length() == 0) continue;
                    for (int i = 0; i < arrstring[n3].length(); ++i) {
                        string4 = string4 + arrstring[n3].charAt(i);
                        string4 = string4 + this.owner.suits[n5];
                    }
                    ++n5;
                }
                n3 = 0;
                while (n3 < string.length()) {
                    string4 = string4 + string.charAt(n3);
                    string4 = string4 + this.owner.suits[n5];
                    ++n3;
                    ++n5;
                }
                object = "<html>" + string4 + "</html>";
            }
            super.getTableCellRendererComponent(jTable, object, bl, bl2, n, n2);
            // The table reuses this one renderer component for every cell.
            return this;
        }
    }

}
