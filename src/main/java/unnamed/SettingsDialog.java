/*
 * Modal dialog that edits four settings: preflop statistics iterations, two time limits in seconds
 * for multiway equity runs, and a default import folder. The constructor reads them from
 * settings.ini in a folder under the user's home, falls back to fixed defaults, and fills the text
 * fields. Ok checks the fields and, only when a value differs from what was loaded, writes the
 * file and builds a SettingsResult before closing. Cancel closes without setting result. Callers
 * read the public result once the dialog returns.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public final class SettingsDialog extends JDialog {

	JTextField iterationsField, stopAfterField, nextCardStopAfterField, importDirField;
	int savedIterations, savedStopAfter, savedNextCardStopAfter;
	int iterations, stopAfter, nextCardStopAfter;
	/**
	 * Stays null after Cancel and also after Ok with no changes, so a caller sees both cases the
	 * same way.
	 */
	public SettingsResult result = null;
	String settingsDir;
	Properties properties;
	String importDir, savedImportDir;
	
	public SettingsDialog(Frame parent, boolean modal) {
		super(parent, true);
		// Ends with a separator, so a file name can be appended directly.
		settingsDir = System.getProperty("user.home") + File.separator + "Sample PLO6 calculator" + File.separator;
		properties = new Properties();
		
		setLayout(new MigLayout("debug 0,insets 10"));
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
		String iStr = null, mwStr = null, mwnextStr = null, importStr = null;
		try {
			// Properties.getProperty returns null for a missing key, so the trim throws the
			// NullPointerException caught below. The try-with-resources closes the stream on every
			// path.
			try (FileInputStream in = new FileInputStream(settingsDir + "settings.ini")) {
				properties.load(in);
				iStr = properties.getProperty("statisticsIterations").trim();
				mwStr = properties.getProperty("mwEquityStopAfter").trim();
				mwnextStr = properties.getProperty("mwNextCardEquityStopAfter").trim();
				importStr = properties.getProperty("mwDefaultImportDir").trim();
			}
		} catch (FileNotFoundException e) {
			System.out.println("Exception: can't find file settings.ini");
		}
		catch (IOException e) {
			System.out.println("IOException: settings.ini");
		}
		catch (NullPointerException npe) {
			System.out.println("Exception: can't find property");
			// A missing value gives the defaults below, like a bad one.
			iStr = null;
		}
		// When the file is missing or unreadable, the strings are still null, and
		// Integer.parseInt(null) throws NumberFormatException, so that path also ends in the
		// defaults. All four values are reset together even if only one is bad. For example,
		// iterations "5000" with a stop value "6O" gives 100000, 60, 120 and the storage folder.
		try {
			savedIterations = Integer.parseInt(iStr);
			savedStopAfter = Integer.parseInt(mwStr);
			savedNextCardStopAfter = Integer.parseInt(mwnextStr);
			savedImportDir = importStr;
		}
		catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			savedIterations = 100000;
			savedStopAfter = 60;
			savedNextCardStopAfter = 120;
			savedImportDir = System.getProperty("user.home") + File.separator + 
					"Sample PLO6 calculator" + File.separator + "storage";
		}
		
		iterationsField = new JTextField(7);
		iterationsField.setText(savedIterations + "");
		stopAfterField = new JTextField(7);
		nextCardStopAfterField = new JTextField(7);		
		stopAfterField.setText(savedStopAfter + "");
		nextCardStopAfterField.setText(savedNextCardStopAfter + "");
		importDirField = new JTextField(30);
		importDirField.setText(savedImportDir);
		
		JButton selectFolder = new JButton("Select folder");
		JButton ok = new JButton("Ok");
		JButton cancel = new JButton("Cancel");
		JButton defaultButton = new JButton("Default");
		
		selectFolder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts browsing at whatever folder is currently typed in the field.
				JFileChooser chooser = new JFileChooser();
			    chooser.setCurrentDirectory(new File(importDirField.getText()));
			    chooser.setDialogTitle("Select Default folder for Import");
			    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			    chooser.setAcceptAllFileFilterUsed(false);
			    // A temporary always-on-top frame is the chooser's parent and is disposed once the
			    // chooser returns.
			    JFrame frame = new JFrame();
			    frame.setAlwaysOnTop(true);
				int val = chooser.showOpenDialog(frame);					
				frame.dispose();
				// Cancelling the chooser leaves the field as it was.
				if (val == JFileChooser.APPROVE_OPTION) {
					importDirField.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		
		defaultButton.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Only refills the fields with the same values as the constructor's fallback.
				// Nothing is stored until Ok.
				iterationsField.setText("100000");
				stopAfterField.setText("60");
				nextCardStopAfterField.setText("120");
				importDirField.setText(System.getProperty("user.home") + File.separator + 
						"Sample PLO6 calculator" + File.separator + "storage");
			}
		});
		
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The checks run in order: integers, iterations, time limits, then folder. The
				// first one that fails shows a warning and returns, so the dialog stays open with
				// the typed text.
				try {
					iterations = Integer.parseInt(iterationsField.getText());
					stopAfter = Integer.parseInt(stopAfterField.getText());
					nextCardStopAfter = Integer.parseInt(nextCardStopAfterField.getText());
				}
				catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(SettingsDialog.this, 
							"Values should be integer numbers.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// For example, 99999 is rejected and 100000 passes; there is no upper limit.
				if (iterations < 100000) {
					JOptionPane.showMessageDialog(SettingsDialog.this, 
							"Values must be at least 100 000.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// Both limits are checked together, so 10 passes and 9 in either field is
				// rejected.
				if (stopAfter < 10 || nextCardStopAfter < 10) {
					JOptionPane.showMessageDialog(SettingsDialog.this, 
							"Values must be at least 10 sec.",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				importDir = importDirField.getText();
				File folder = new File(importDir);
				// A path to an existing regular file fails this check as well.
				boolean folderExists = folder.exists() && folder.isDirectory();
				if (folderExists == false) {
					JOptionPane.showMessageDialog(SettingsDialog.this, 
							"The folder <" + importDir + "> does not exist",
							"Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				// The comparison is against the values loaded when the dialog opened. So pressing
				// Default when the defaults were already in use writes nothing, and result stays
				// null.
				if (iterations != savedIterations || stopAfter != savedStopAfter || 
						nextCardStopAfter != savedNextCardStopAfter || 
						importDir.equals(savedImportDir) == false) {
					// All four keys are written, not only the changed ones. Any other keys loaded
					// from the file are still in properties and are stored again with them.
					properties.setProperty("statisticsIterations", "" + iterations);
					properties.setProperty("mwEquityStopAfter", "" + stopAfter);
					properties.setProperty("mwNextCardEquityStopAfter", "" + nextCardStopAfter);
					properties.setProperty("mwDefaultImportDir", importDir);
					// If the settings folder does not exist, this throws FileNotFoundException; the
					// user is told, and the values still apply until the program ends.
					try (FileOutputStream out = new FileOutputStream(settingsDir + "settings.ini")) {
						properties.store(out, "");
					} catch (IOException ioe) {
						ioe.printStackTrace();
						JOptionPane.showMessageDialog(SettingsDialog.this, "The settings could not be saved: " + ioe.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
					}
					// Order matters to readers: numbers[0] is iterations, [1] is the equity limit,
					// [2] is the next card limit, and texts[0] is the folder. The result is built
					// even when the file write above failed.
					int[] nums = {iterations, stopAfter, nextCardStopAfter};
					String[] strs = {importDir};
					result = new SettingsResult(nums, strs);
				}
				close();
			}
		});
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				close();
			}
		});
		
		// Each label and its field share a row, and wrap 10 starts the next row after a 10 pixel
		// gap.
		add(new JLabel("Preflop statistics iterations:"));
		add(iterationsField, "wrap 10");
		
		add(new JLabel("Multiway equity calculation stop after (sec):"));
		add(stopAfterField, "wrap 10");
		
		add(new JLabel("Multiway next card equity calculation stop after (sec):"));
		add(nextCardStopAfterField, "wrap 10");
		
		add(new JLabel("Default folder for Import:"), "wrap");
		add(importDirField, "span 2, split 2");
		add(selectFolder, "wrap 30");

		add(defaultButton, "right,split 3,span 2");
		add(ok, "gapleft 30");
		add(cancel, "wrap");
	}
	
	/**
	 * Hides the dialog first and then releases its window resources. Ok, Cancel and any other
	 * caller use this same path.
	 */
	public final void close() {
		setVisible(false);
		dispose();
	}

}
