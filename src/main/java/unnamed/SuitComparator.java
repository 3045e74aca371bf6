package unnamed;

import java.util.Comparator;

final class SuitComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		String x = (String) o1;
		String y = (String) o2;
		// Rebuild the card code from the rank after "<html>" and the first letter of the suit entity.
		x = "" + x.charAt(6) + x.charAt(x.indexOf("&") + 1);
		y = "" + y.charAt(6) + y.charAt(y.indexOf("&") + 1);
		// Reversed like RankComparator, so higher parseCard values come first under an ascending
		// key.
		return HandUtils.parseCard(y) - HandUtils.parseCard(x);
	}
}
