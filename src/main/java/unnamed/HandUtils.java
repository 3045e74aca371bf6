package unnamed;

public final class HandUtils {
    public static boolean contains(int n, int[] arrn) {
        int n2 = 0;
        int n3 = arrn.length;
        while (n2 < n3) {
            if (n == arrn[n2]) {
                return true;
            }
            ++n2;
        }
        return false;
    }

    /**
     * True when any listed card index is in the hand; an empty list never intersects. Indices must
     * be 0..63 for the shift.
     */
    public static boolean intersects(Hand hand, int[] temp) {
        long l = hand.cardMask();
        long l2 = 0;
        for (int i = 0; i < temp.length; ++i) {
            l2 |= 1L << temp[i];
        }
        if ((l & l2) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns rank * 4 + suit from the first two characters: "2c" is 0 and "As" is 51.
     */
    public static int parseCard(String string) {
        int s = "23456789TJQKA".indexOf(string.substring(0, 1));
        int s2 = "cdhs".indexOf(string.substring(1, 2));
        return (s << 2) + s2;
    }

    public static int handIndex(Hand hand) {
        return HandUtils.combinationIndex(hand.card0(), hand.card1(), hand.card2(), hand.card3(), hand.card4(), hand.card5());
    }

    public static int handIndex(int n, int n2, int n3, int n4, int n5, int n6) {
        return HandUtils.combinationIndex(n, n2, n3, n4, n5, n6);
    }

    // index of six ascending cards in the combinatorial number system
    private static int combinationIndex(int n, int n2, int n3, int n4, int n5, int n6) {
        // Uses long arithmetic because the last term overflows int: 51*50*49*48*47*46 =
        // 12966811200. Cards 46..51 give 20358519 and cards 0..5 give 0.
        return (int)((long)n + (long)n2 * (long)(n2 - 1) / 2 + (long)n3 * (long)(n3 - 1) * (long)(n3 - 2) / 6 + (long)n4 * (long)(n4 - 1) * (long)(n4 - 2) * (long)(n4 - 3) / 24 + (long)n5 * (long)(n5 - 1) * (long)(n5 - 2) * (long)(n5 - 3) * (long)(n5 - 4) / 120 + (long)n6 * (long)(n6 - 1) * (long)(n6 - 2) * (long)(n6 - 3) * (long)(n6 - 4) * (long)(n6 - 5) / 720);
    }
}
