/*
 * Tests whether a card index passes a rank test, a suit test or both, with rank taken as card / 4
 * and suit as card % 4; the constructor that is called sets the mode that contains switches on.
 */
package unnamed;

public final class HandFilter {
    private int[] ranks;
    private int[] suits;
    int index;
    private int mode;

    /**
     * A kind of 0 allows the given ranks in every suit; a kind of 1 allows the given suits in
     * every rank.
     */
    public HandFilter(int[] values, int kind) {
        if (kind == 0) {
            this.ranks = values;
            this.suits = new int[]{0, 1, 2, 3};
            this.mode = 0;
        } else if (kind == 1) {
            this.ranks = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
            this.suits = values;
            this.mode = 1;
        }
    }

    public HandFilter(int rank, int suit) {
        this.ranks = new int[]{rank};
        this.suits = new int[]{suit};
        this.mode = 3;
    }

    public HandFilter(int[] ranks, int[] suits) {
        this.ranks = ranks;
        this.suits = suits;
        this.mode = 2;
    }

    public final boolean contains(int card) {
        if (this.mode == 0) {
            return HandUtils.contains(card / 4, this.ranks);
        }
        if (this.mode == 1) {
            return HandUtils.contains(card % 4, this.suits);
        }
        if (this.mode == 2) {
            // Mode 2 needs both the rank and the suit to match; for example, card 50 has rank 12
            // and suit 2.
            return HandUtils.contains(card / 4, this.ranks) & HandUtils.contains(card % 4, this.suits);
        }
        // Mode 3 matches one exact card, rebuilt as four times the rank plus the suit.
        return card == 4 * this.ranks[0] + this.suits[0];
    }
}
