/*
 * Pairs a hand with a combo count and a class id; copy duplicates the hand through Hand.copy, so
 * changing the copy's weight leaves the original's weight alone.
 */
package unnamed;

public final class WeightedHand {
    public Hand hand;
    public int comboCount;
    public int id;

    public WeightedHand(Hand hand, int comboCount, int id) {
        this.hand = hand;
        this.comboCount = comboCount;
        this.id = id;
    }

    public final WeightedHand copy() {
        Hand hand = this.hand.copy();
        return new WeightedHand(hand, this.comboCount, this.id);
    }
}
