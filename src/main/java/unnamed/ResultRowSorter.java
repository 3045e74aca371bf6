package unnamed;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Sorts the equity table but refuses any column sort while the frame's running flag is set, so
 * header clicks have no effect during a simulation.
 */
final class ResultRowSorter extends TableRowSorter<TableModel> {
	private EquityFrame frame;
	
	ResultRowSorter(EquityFrame frame, TableModel model) {
		super(model);
		this.frame = frame;
	}
	
	@Override
	public final boolean isSortable(int column) {
        if (frame.running) {
            return false;
        }

        return true;
    }
}
