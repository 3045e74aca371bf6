package unnamed;

/**
 * Tests card indices (rank * 4 + suit) against the allowed ranks and suits.
 */
public final class HandFilter {
    private int[] ranks;
    private int[] suits;
    int index;
    private int mode;

    /**
     * An n of 0 allows the given ranks in every suit; an n of 1 allows the given suits in every
     * rank.
     */
    public HandFilter(int[] arrn, int n) {
        if (n == 0) {
            this.ranks = arrn;
            this.suits = new int[]{0, 1, 2, 3};
            this.mode = 0;
        } else if (n == 1) {
            this.ranks = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
            this.suits = arrn;
            this.mode = 1;
        }
    }

    /**
     * Matches exactly one card, 4 * rank + suit.
     */
    public HandFilter(int n, int n2) {
        this.ranks = new int[]{n};
        this.suits = new int[]{n2};
        this.mode = 3;
    }

    /**
     * A card must match both lists.
     */
    public HandFilter(int[] arrn, int[] arrn2) {
        this.ranks = arrn;
        this.suits = arrn2;
        this.mode = 2;
    }

    public final boolean contains(int n) {
        if (this.mode == 0) {
            return HandUtils.contains(n / 4, this.ranks);
        }
        if (this.mode == 1) {
            return HandUtils.contains(n % 4, this.suits);
        }
        if (this.mode == 2) {
            return HandUtils.contains(n / 4, this.ranks) & HandUtils.contains(n % 4, this.suits);
        }
        return n == 4 * this.ranks[0] + this.suits[0];
    }
}
