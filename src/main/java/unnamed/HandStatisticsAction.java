/*
 * Starts the hand statistics of one range row. It reads the first board, the second board in
 * double-board mode and the dead cards, and filters the row's range against them. It then hands
 * the live hands to a new CalcWorker, which counts in the background.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandStatisticsAction
implements ActionListener {
    private RangeEditor editor;

    HandStatisticsAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.editor.range.isEmpty()) {
            return;
        }
        int[] board1 = CardPicker.selectedCardIndices();
        int[] board2 = new int[0];
        // In double-board mode, both boards must hold the same number of cards, else nothing runs.
        if (RangeEditor.doubleBoard) {
            board2 = PokerCardPanel.encodeSelectedCards();
            if (board1.length != board2.length) {
                return;
            }
        }
        // Read once here; CalcWorker reads the same cards again when it is built.
        int[] dead = Deck.cardIndices();
        // Each side is filtered against the dead cards plus the other board's cards; an empty
        // result aborts.
        WeightedHand[] heroRange = this.editor.range.filter(board1, RangeEditor.combineCards(dead, board2));
        // Stays empty outside double-board mode.
        WeightedHand[] villainRange = new WeightedHand[0];
        if (heroRange == null || heroRange.length == 0) {
            return;
        }
        if (RangeEditor.doubleBoard) {
            villainRange = this.editor.range.filter(board2, RangeEditor.combineCards(dead, board1));
            if (villainRange == null || villainRange.length == 0) {
                return;
            }
        }
        // The worker is kept on the editor, replacing any earlier one; the counts, the progress
        // dialog and the result window all come from it.
        this.editor.calcWorker = this.editor.new CalcWorker(heroRange, villainRange);
        this.editor.calcWorker.execute();
    }
}
