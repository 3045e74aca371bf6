package unnamed;

import java.util.Comparator;

/**
 * Orders card codes by parseCard value, highest first.
 */
final class RankComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		String x = (String) o1;
		return HandUtils.parseCard((String) o2) - HandUtils.parseCard(x);
	}
}
