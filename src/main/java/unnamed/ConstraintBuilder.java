package unnamed;

import net.miginfocom.layout.LC;

/**
 * Builds MigLayout's layout constraints from the fields set, finished by one of the string
 * methods. A field left at -1 keeps MigLayout's default.
 */
public final class ConstraintBuilder {
	/** Components per row before an automatic wrap; 0 or less wraps only where a component says so. */
	public int wrapAfter = -1;
	/** 0 lays components out in rows, 1 in columns. */
	public int layoutMode = -1;
	/** Gap in pixels between cells, both ways. */
	public int gap = -1;

	private LC build() {
		LC lc = new LC();
		if (wrapAfter > 0)
			lc.wrapAfter(wrapAfter);
		if (layoutMode >= 0)
			lc.setFlowX(layoutMode == 0);
		if (gap >= 0)
			lc.gridGap(gap + "", gap + "");
		return lc;
	}

	/** The insets round the layout, in MigLayout's notation. */
	public LC insets(String insets) {
		return build().insets(insets);
	}

	/** Wraps after the given number of components per row. */
	public LC withConstraint(String columns) {
		return build().wrapAfter(Integer.parseInt(columns.trim()));
	}

	/** The layout spans the given number of columns: it wraps after that many components. */
	public LC span(String columns) {
		return withConstraint(columns);
	}
}
