/*
 * Splits a save into a blocking step and a background step. The constructor runs on the caller's
 * thread: it shows the chooser and fixes file. doInBackground then writes to that file. The
 * listener is registered before execute can be called, so it receives every state change of the
 * run.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for a .txt file in the import folder when made, then writes the range into it in the
 * background: the range text on the first line, then one hand a line. The listener hears when the
 * writing is done; nothing is written when no file was chosen.
 */
public final class SaveWorker extends SwingWorker<File, Void> {
	private final WeightedHand[] hands;
	private final String text;
	private File file;

	public SaveWorker(WeightedHand[] hands, String text, PropertyChangeListener listener) {
		this.hands = hands;
		this.text = text;
		addPropertyChangeListener(listener);
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Specify a file to save");
		chooser.setCurrentDirectory(new File(MultiwayEquityCalculator.importDir));
		chooser.setFileFilter(new FileNameExtensionFilter("Range save file", "txt"));
		// A temporary always-on-top frame owns the chooser so it opens above other windows, and it
		// is disposed whatever the user chooses.
		JFrame owner = new JFrame();
		owner.setAlwaysOnTop(true);
		if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			// The check ignores case, so save.TXT is kept as it is while save becomes save.txt.
			if (!file.getName().toLowerCase().endsWith(".txt"))
				file = new File(file.getPath() + ".txt");
		}
		owner.dispose();
	}

	@Override
	protected File doInBackground() throws Exception {
		if (file == null)
			return null;
		// The file is written as UTF-8 and is closed by try-with-resources even when the check
		// below throws.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println(text);
			for (WeightedHand hand : hands)
				out.println(hand.hand);
			// PrintWriter does not throw on write errors, so checkError is how a failure is
			// noticed. The exception then reaches get as an ExecutionException.
			if (out.checkError())
				throw new IOException("Could not write " + file);
		}
		return file;
	}
}
