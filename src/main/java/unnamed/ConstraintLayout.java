/*
 * A plain MigLayout subclass that only forwards the layout constraint string.
 */
package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * MigLayout under the name the Hardware ID dialog of the licence code uses; the program's own
 * windows use MigLayout itself.
 */
public final class ConstraintLayout extends MigLayout {
	public ConstraintLayout(String layoutConstraints) {
		super(layoutConstraints);
	}
}
