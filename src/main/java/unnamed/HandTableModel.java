/*
 * Table model over a list of HandRow objects. Rows are only cleared or appended, and each change
 * fires the matching row event so an attached JTable updates just those rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The range viewer's rows: class id, notation, weight and percentile.
 */
public final class HandTableModel extends AbstractTableModel {
	private static final String[] NAMES = { "Class", "Hand", "Weight", "Percentile" };
	private static final Class<?>[] CLASSES = { Integer.class, String.class, Float.class, Float.class };
	private final List<HandRow> rows = new ArrayList<>();

	public void clear() {
		int size = rows.size();
		rows.clear();
		// With no rows there is nothing to report, and the range 0 to -1 would name no row.
		if (size > 0)
			fireTableRowsDeleted(0, size - 1);
	}

	public void add(List<HandRow> more) {
		if (more.isEmpty())
			return;
		int first = rows.size();
		rows.addAll(more);
		// New rows take indexes from the old size to the new size minus 1: 3 rows plus 2 added
		// fire rows 3 to 4.
		fireTableRowsInserted(first, rows.size() - 1);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return NAMES[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return CLASSES[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		HandRow handRow = rows.get(row);
		switch (column) {
		case 0:
			return handRow.id;
		case 1:
			return handRow.label;
		case 2:
			return handRow.weight;
		default:
			// Rounded to two decimals: 12.3456 becomes 1234.56, which rounds to 1235 and shows as
			// 12.35.
			return (float) (Math.round(handRow.percentile * 100) / 100.0);
		}
	}
}
