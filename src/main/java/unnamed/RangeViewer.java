/*
 * Shows a modal table of a weighted range with one row per hand class, leaving out every hand that
 * shares a card with the board cards from CardPicker or the cards from Deck. The constructor sums
 * the remaining hands by id into HandRow objects and passes the rows and the table model to a
 * WorkerTask. It then writes a label comparing the total weight with all six-card hands still
 * possible, and the distinct classes with those in HandEvaluator.allHands. CardRenderer rewrites
 * the hand notation in column 1 with coloured suit symbols.
 */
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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class RangeViewer
extends JDialog {
    /**
     * HTML suit symbols indexed by suit in the order c, d, h, s, the same order used in a card
     * index.
     */
    String[] suits = new String[]{"<font size=+1 color=green>&clubs;</font>", "<font size=+1 color=blue>&diams;</font>", "<font size=+1 color=red>&hearts;</font>", "<font size=+1 color=black>&spades;</font>"};
    /**
     * With US symbols this prints a dot and at most two decimals in any locale, so 3.5 shows as
     * "3.5" and 12.0 as "12".
     */
    private final DecimalFormat format = new DecimalFormat("0.##");
    private JTable table;
    private HandTableModel tableModel;
    private WorkerTask worker;
    private JLabel handsLabel;
    private WeightedHand[] hands;

    public RangeViewer(WeightedHand[] hands, Frame frame, boolean modal) {
        super((Frame)null, true);
        this.handsLabel = new JLabel("Hands in range:");
        this.hands = hands;
        this.setTitle("Range Viewer");
        this.setSize(410, 600);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
        this.format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        this.setLayout(new MigLayout(new LC().insets("2")));
        this.tableModel = new HandTableModel();
        this.table = new JTable(this.tableModel);
        this.table.setDefaultRenderer(String.class, new CardRenderer());
        // Centring in the renderer applies to every cell, since this renderer is registered for
        // String, Integer and Float columns.
        this.table.setDefaultRenderer(Integer.class, new CardRenderer());
        this.table.setDefaultRenderer(Float.class, new CardRenderer());
        this.table.setRowHeight(20);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Setting min, max and width to the same value pins each of the four columns at that
        // width.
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
        Font font = new Font("Arial", Font.PLAIN, 15);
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
        this.add(this.handsLabel, "wrap");
        this.add(pane, "push,grow,wrap");
        // A null or empty range leaves the table empty and the label at its plain heading.
        if (hands == null || hands.length == 0) {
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
        // Indexed by class id, so ids must lie between 0 and maxClassId; the rows come out in id
        // order.
        HandRow[] byId = new HandRow[HandEvaluator.maxClassId + 1];
        int[] board = CardPicker.selectedCardIndices();
        int[] dead = Deck.cardIndices();
        // one row per hand class; weights of hands in the same class are summed
        for (WeightedHand weightedHand : hands) {
            Hand hand = weightedHand.hand;
            // The same board and dead-card filter runs here, in the weight total and in
            // countDistinctHands, so the rows, the total and the distinct count all describe the
            // same hands.
            if (HandUtils.intersects(hand, board) || HandUtils.intersects(hand, dead)) continue;
            int id = weightedHand.id;
            if (byId[id] == null) {
                HandRow handRow = new HandRow(id, HandEvaluator.handLabeler.label(HandEvaluator.handClasses[HandUtils.handIndex(hand)]));
                handRow.weight = hand.weight;
                // The first hand seen for an id fixes the percentile, and later hands only add
                // weight; for example, comboCount 99 with a rankCount of 1000 gives 100.0 * 100 /
                // 1000 = 10.
                handRow.percentile = 100.0 * (weightedHand.comboCount + 1) / HandEvaluator.rankCount;
                byId[id] = handRow;
            } else {
                byId[id].weight += hand.weight;
            }
        }
        ArrayList<HandRow> rows = new ArrayList<HandRow>();
        for (int i = 0; i < byId.length; ++i) {
            if (byId[i] == null) continue;
            rows.add(byId[i]);
        }
        this.worker = new WorkerTask(this.tableModel, rows.toArray(new HandRow[rows.size()]));
        this.worker.execute();
        double weight = 0.0;
        for (WeightedHand weightedHand : hands) {
            Hand hand = weightedHand.hand;
            if (HandUtils.intersects(hand, board) || HandUtils.intersects(hand, dead)) continue;
            weight += hand.weight;
        }
        // With no cards removed this is C(52, 6) = 20358520; with three board cards it is C(49, 6)
        // = 13983816.
        double all = HandEvaluator.choose(52 - board.length - dead.length, 6);
        double classes = RangeViewer.countDistinctHands(hands);
        double allClasses = RangeViewer.countDistinctHands(HandEvaluator.allHands);
        // Percentages go through the same format, so a weight of 3.5 out of 20358520 shows as 0%.
        String text = "<html>Hands in range: <font color=red>" + this.format.format(weight) + "</font> / " + this.format.format(all) + " (<font color=red>" + this.format.format(weight * 100.0 / all) + "%</font>)" + "<p>" + "Distinct hands: <font color=green>" + this.format.format(classes) + "</font> / " + this.format.format(allClasses) + " (<font color=green>" + this.format.format(classes * 100.0 / allClasses) + "%</font>)" + "</html>";
        this.handsLabel.setText(text);
    }

    /**
     * Reads the board and dead cards again on each call, since it is used for both the range and
     * allHands.
     */
    private static double countDistinctHands(WeightedHand[] hands) {
        HashSet ids = new HashSet();
        int[] board = CardPicker.selectedCardIndices();
        int[] dead = Deck.cardIndices();
        for (WeightedHand weightedHand : hands) {
            Hand hand = weightedHand.hand;
            if (HandUtils.intersects(hand, board) || HandUtils.intersects(hand, dead)) continue;
            ids.add(weightedHand.id);
        }
        return ids.size();
    }

    public final class CardRenderer
    extends DefaultTableCellRenderer {
        private RangeViewer owner;

        public CardRenderer() {
            this.owner = RangeViewer.this;
        }

        public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            // column 1 holds the hand notation; each card character gets a suit symbol
            if (value instanceof String && column == 1) {
                int k;
                // Everything up to the last ']' is bracketed groups and the rest is single cards;
                // with no ']', end is -1, groups is empty and the whole string counts as singles.
                int end = ((String)value).lastIndexOf("]");
                String singles = "";
                String groups = ((String)value).substring(0, end + 1);
                if (end < ((String)value).length()) {
                    singles = ((String)value).substring(end + 1);
                }
                // Brackets become commas, so the split yields group contents separated by empty
                // strings, which the loop skips.
                String[] parts = groups.replaceAll("[\\[\\]]", ",").split(",");
                String html = "";
                int suit = 0;
                // Every character in a group shares one suit and each later group takes the next
                // suit; single cards after the groups then get one suit each, so "[AK]Q" renders A
                // and K with clubs and Q with diamonds.
                for (k = 0; k < parts.length; ++k) {
                    if (parts[k].length() == 0) continue;
                    for (int i = 0; i < parts[k].length(); ++i) {
                        html = html + parts[k].charAt(i);
                        html = html + this.owner.suits[suit];
                    }
                    ++suit;
                }
                k = 0;
                while (k < singles.length()) {
                    html = html + singles.charAt(k);
                    html = html + this.owner.suits[suit];
                    ++k;
                    ++suit;
                }
                value = "<html>" + html + "</html>";
            }
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            return this;
        }
    }

}
