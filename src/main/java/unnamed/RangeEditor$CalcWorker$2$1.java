package unnamed;

import javax.swing.SwingWorker;

final class RangeEditor$CalcWorker$2$1
implements Runnable {
    private RangeEditor$CalcWorker$2 listener;

    RangeEditor$CalcWorker$2$1(final RangeEditor$CalcWorker$2 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // State is checked again here, so the dialog stays hidden if the worker already finished.
        if (this.listener.worker.getState() == SwingWorker.StateValue.STARTED) {
            this.listener.worker.dialog.setVisible(true);
        }
    }
}
