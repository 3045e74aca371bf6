/*
 * Packs six card indices, coded as four times the rank plus the suit, into the low 36 bits of one
 * long, next to a float weight that defaults to 1. Each cardN accessor unpacks one 6-bit field,
 * cardMask turns the six cards into a bit set, and equals and hashCode compare the packed long, so
 * the same cards stored in another order make a different hand.
 */
package unnamed;

public final class Hand {
    // six 6-bit card indices
    private long packed;
    public float weight;

    public Hand(int n, int n2, int n3, int n4, int n5, int n6, float f) {
        // Card n fills bits 0-5, n2 bits 6-11, and so on up to n6 in bits 30-35; each value must
        // be below 64, and the long casts keep the upper shifts from overflowing an int.
        this.packed = (long)n | (long)n2 << 6 | (long)n3 << 12 | (long)n4 << 18 | (long)n5 << 24 | (long)n6 << 30;
        this.weight = f;
    }

    public Hand(int n, int n2, int n3, int n4, int n5, int n6) {
        this.packed = (long)n | (long)n2 << 6 | (long)n3 << 12 | (long)n4 << 18 | (long)n5 << 24 | (long)n6 << 30;
        this.weight = 1.0f;
    }

    public final int card0() {
        return (int)(this.packed & 63);
    }

    public final int card1() {
        return (int)((this.packed & 4032) >> 6);
    }

    public final int card2() {
        return (int)((this.packed & 258048) >> 12);
    }

    public final int card3() {
        return (int)((this.packed & 16515072) >> 18);
    }

    public final int card4() {
        return (int)((this.packed & 1056964608) >> 24);
    }

    public final int card5() {
        return (int)((this.packed & 68182605824L) >> 30);
    }

    public final long cardMask() {
        // Each card sets one bit, so cards 0 and 50 set bits 0 and 50; a repeated card sets the
        // same bit again, leaving fewer than six bits set.
        return 1L << (int)(this.packed & 63) | 1L << (int)((this.packed & 4032) >> 6) | 1L << (int)((this.packed & 258048) >> 12) | 1L << (int)((this.packed & 16515072) >> 18) | 1L << (int)((this.packed & 1056964608) >> 24) | 1L << (int)((this.packed & 68182605824L) >> 30);
    }

    public final Hand copy() {
        int card0 = this.card0();
        int card1 = this.card1();
        int card2 = this.card2();
        int card3 = this.card3();
        int card4 = this.card4();
        int card5 = this.card5();
        return new Hand(card0, card1, card2, card3, card4, card5, this.weight);
    }

    private static String ranks = "23456789TJQKA";
    private static String suits = "cdhs";

    /**
     * Marks the cards in a 52-slot table, then walks ranks down from slot 48 and suits c, d, h, s
     * within each rank, so output is sorted high to low whatever the stored order: cards 0 and 50
     * print as "Ah2c".
     */
    public final String toString() {
        int n;
        int[] arrn = new int[6];
        arrn[0] = (int)(this.packed & 63);
        arrn[1] = (int)((this.packed & 4032) >> 6);
        arrn[2] = (int)((this.packed & 258048) >> 12);
        arrn[3] = (int)((this.packed & 16515072) >> 18);
        arrn[4] = (int)((this.packed & 1056964608) >> 24);
        arrn[5] = (int)((this.packed & 68182605824L) >> 30);
        int[] arrn2 = arrn;
        arrn = new int[52];
        arrn[arrn2[0]] = 1;
        arrn[arrn2[1]] = 1;
        arrn[arrn2[2]] = 1;
        arrn[arrn2[3]] = 1;
        arrn[arrn2[4]] = 1;
        arrn[arrn2[5]] = 1;
        arrn2 = arrn;
        StringBuilder stringBuilder = new StringBuilder();
        for (n = 48; n >= 0; n -= 4) {
            for (int i = 0; i < 4; ++i) {
                if (arrn2[n + i] != 1) continue;
                stringBuilder.append("" + ranks.charAt(n / 4) + suits.charAt(i));
            }
        }
        return stringBuilder.toString();
    }

    public final int hashCode() {
        return 31 + (int)(this.packed ^ this.packed >>> 32);
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (this.getClass() != object.getClass()) {
            return false;
        }
        Hand hand = (Hand)object;
        if (this.packed != hand.packed) {
            return false;
        }
        return true;
    }
}
