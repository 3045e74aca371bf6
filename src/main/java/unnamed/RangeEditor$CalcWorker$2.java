package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

final class RangeEditor$CalcWorker$2
implements PropertyChangeListener {
    private RangeEditor editor;
    final RangeEditor.CalcWorker worker;

    RangeEditor$CalcWorker$2(final RangeEditor.CalcWorker worker, final RangeEditor editor) {
        this.worker = worker;
        this.editor = editor;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent pce) {
        // The progress dialog is shown later on the event thread once the worker starts.
        if ("state".equals(pce.getPropertyName()) && this.worker.getState() == SwingWorker.StateValue.STARTED)
            SwingUtilities.invokeLater(new unnamed.RangeEditor$CalcWorker$2$1(this));
        if (pce.getPropertyName().equals("progress")) {
            // Progress values come from SwingWorker's bound progress property, always 0 to 100.
            this.worker.progress.bar.setValue((Integer)pce.getNewValue());
        }
    }
}
