/*
 * Static helpers over card indices: parse two-character cards, test a hand against a card list by
 * bitmask, and map six cards to a dense index.
 */
package unnamed;

public final class HandUtils {
    public static boolean contains(int value, int[] values) {
        int i = 0;
        int length = values.length;
        while (i < length) {
            if (value == values[i]) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public static boolean intersects(Hand hand, int[] cards) {
        long handMask = hand.cardMask();
        // An empty cards array leaves this mask at 0, so the result is false.
        long cardsMask = 0;
        for (int i = 0; i < cards.length; ++i) {
            cardsMask |= 1L << cards[i];
        }
        if ((handMask & cardsMask) != 0) {
            return true;
        }
        return false;
    }

    public static int parseCard(String card) {
        // For example, "Ah" gives rank 12 and suit 2, so (12 << 2) + 2 = 50.
        int rank = "23456789TJQKA".indexOf(card.substring(0, 1));
        int suit = "cdhs".indexOf(card.substring(1, 2));
        return (rank << 2) + suit;
    }

    public static int handIndex(Hand hand) {
        return HandUtils.combinationIndex(hand.card0(), hand.card1(), hand.card2(), hand.card3(), hand.card4(), hand.card5());
    }

    public static int handIndex(int c0, int c1, int c2, int c3, int c4, int c5) {
        return HandUtils.combinationIndex(c0, c1, c2, c3, c4, c5);
    }

    // index of six ascending cards in the combinatorial number system
    private static int combinationIndex(int c0, int c1, int c2, int c3, int c4, int c5) {
        // Terms are computed in long because products such as 51*50*49*48*47*46 exceed the int
        // range; ascending cards 0..5 give index 0, and cards 46..51 give the largest, C(52,6) - 1
        // = 20358519.
        return (int)((long)c0 + (long)c1 * (long)(c1 - 1) / 2 + (long)c2 * (long)(c2 - 1) * (long)(c2 - 2) / 6 + (long)c3 * (long)(c3 - 1) * (long)(c3 - 2) * (long)(c3 - 3) / 24 + (long)c4 * (long)(c4 - 1) * (long)(c4 - 2) * (long)(c4 - 3) * (long)(c4 - 4) / 120 + (long)c5 * (long)(c5 - 1) * (long)(c5 - 2) * (long)(c5 - 3) * (long)(c5 - 4) * (long)(c5 - 5) / 720);
    }
}
