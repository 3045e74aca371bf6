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
        int[] heroDead = CardPicker.selectedCardIndices();
        int[] villainDead = new int[0];
        // With dead cards enabled, both sides must select the same number of cards, else nothing
        // runs.
        if (RangeEditor.deadCardsEnabled) {
            villainDead = PokerCardPanel.encodeSelectedCards();
            if (heroDead.length != villainDead.length) {
                return;
            }
        }
        int[] deck = Deck.cardIndices();
        // Each side is filtered against the deck plus the other side's cards; an empty result
        // aborts.
        WeightedHand[] heroRange = this.editor.range.filter(heroDead, RangeEditor.combineCards(deck, villainDead));
        // Stays empty when dead cards are off.
        WeightedHand[] villainRange = new WeightedHand[0];
        if (heroRange == null || heroRange.length == 0) {
            return;
        }
        if (RangeEditor.deadCardsEnabled) {
            villainRange = this.editor.range.filter(villainDead, RangeEditor.combineCards(deck, heroDead));
            if (villainRange == null || villainRange.length == 0) {
                return;
            }
        }
        this.editor.calcWorker = this.editor.new CalcWorker(heroRange, villainRange);
        this.editor.calcWorker.execute();
    }
}
