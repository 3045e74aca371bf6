/*
 * Orders WeightedHand objects by comboCount, smallest first, with equal counts comparing as 0;
 * arguments of any other type fail the casts.
 */
package unnamed;

import java.util.Comparator;

public final class WeightComparator
implements Comparator {
    public final int compare(Object object, Object object2) {
        WeightedHand weightedHand = (WeightedHand)object;
        WeightedHand weightedHand2 = (WeightedHand)object2;
        if (weightedHand.comboCount > weightedHand2.comboCount) {
            return 1;
        }
        if (weightedHand.comboCount < weightedHand2.comboCount) {
            return -1;
        }
        return 0;
    }
}
