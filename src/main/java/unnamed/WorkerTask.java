/*
 * Streams rows into a HandTableModel. doInBackground publishes copies of 1000-row slices, and
 * process adds each coalesced batch on the event thread.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Fills a HandTableModel with rows in batches, off the event thread, until cancelled.
 */
public final class WorkerTask extends SwingWorker<Void, HandRow> {
	/**
	 * Volatile because another thread sets it while the background loop and process read it. Once
	 * it is set, no further slices are published and batches still waiting are not added.
	 */
	public volatile boolean cancelled = false;
	private final HandTableModel model;
	private final HandRow[] rows;

	public WorkerTask(HandTableModel model, HandRow[] rows) {
		this.model = model;
		this.rows = rows;
	}

	@Override
	protected Void doInBackground() {
		for (int i = 0; i < rows.length && !cancelled; i += 1000)
			publish(Arrays.copyOfRange(rows, i, Math.min(i + 1000, rows.length)));
		return null;
	}

	@Override
	protected void process(List<HandRow> batch) {
		if (!cancelled)
			model.add(batch);
	}
}
