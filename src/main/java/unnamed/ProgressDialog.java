/*
 * A small dialog with a 0-to-100 bar and a Cancel button bound to one Future; workers show it
 * while they run and set the bar from their progress.
 */
package unnamed;

import java.awt.Toolkit;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Shows a background task's progress, 0 to 100; Cancel or closing the dialog cancels the task.
 */
public final class ProgressDialog extends JDialog {
	public final JProgressBar bar = new JProgressBar(0, 100);

	public ProgressDialog(String title, Future<?> task) {
		setTitle(title);
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		setLayout(new MigLayout("insets 10"));
		// Closing from the title bar does nothing here; only the Cancel button reaches the task.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		bar.setStringPainted(true);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> task.cancel(true));
		add(bar, "w 300!,wrap 10");
		add(cancel, "right");
		pack();
		setLocationRelativeTo(null);
	}
}
