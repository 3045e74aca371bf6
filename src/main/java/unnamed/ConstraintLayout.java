package unnamed;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The program's layout manager: MigLayout.
 */
public final class ConstraintLayout extends MigLayout {
	public ConstraintLayout(String layoutConstraints) {
		super(layoutConstraints);
	}

	public ConstraintLayout(String layoutConstraints, String colConstraints, String rowConstraints) {
		super(layoutConstraints, colConstraints, rowConstraints);
	}

	public ConstraintLayout(LC layoutConstraints) {
		super(layoutConstraints);
	}
}
