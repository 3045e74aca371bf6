/*
 * Orders equity cell strings numerically after turning commas into dots, with an empty cell
 * sorting before any number and two empty cells equal.
 */
package unnamed;

import java.util.Comparator;

final class EquityComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		String x = (String) o1;
		String y = (String) o2;
		
		if(x.isEmpty() && y.isEmpty()) {
			return 0;
		} else if(!x.isEmpty() && y.isEmpty()) {
			return 1;
		} else if(x.isEmpty() && !y.isEmpty()) {
			return -1;
		} else {
			double x1 = Double.parseDouble(x.replace(",", "."));
			double y1 = Double.parseDouble(y.replace(",", "."));
			return Double.compare(x1, y1);
		}
	}
}
