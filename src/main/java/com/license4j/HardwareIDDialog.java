/*
 * Shows a dialog that looks up three system-information values from the License singleton on a
 * background thread and lists them, separated by spaces, in a text field the user can copy to the
 * clipboard. The constructor builds and packs the components. display() must then be called to
 * start the lookup, and a loading label stays visible until it ends. The lookup stores its results
 * in the instance fields, which done() then reads on the event thread.
 */
package com.license4j;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import unnamed.ConstraintLayout;
import unnamed.MultiwayEquityCalculator;

public class HardwareIDDialog extends JDialog {
	private static final long serialVersionUID = -8047026630326285358L;
	String ethernetAddress;
	String diskVolumeUUID;
	String hddSerialNumber;

	private JLabel label;
	JLabel msg;
	JTextField hid;
	private JButton copyButton;
	private JButton closeButton;

	public HardwareIDDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// A null argument centres the dialog on the screen rather than over the parent frame.
		this.setLocationRelativeTo(null);
	}

	public void display() {
		calculateHID();
	}

	private void calculateHID() {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				// Runs off the event thread, so the slow lookups do not freeze the dialog; done()
				// reads these fields only after this method returns.
				ethernetAddress = License.getInstance().getSystemInformation().getDomainName();
				diskVolumeUUID = License.getInstance().getSystemInformation().getHypervisor();
				hddSerialNumber = License.getInstance().getSystemInformation().getOSHostName();
				return null;
			}

			@Override
			protected void done() {
				msg.setVisible(false);
				// Null values are skipped, and a space is added only when text already exists, so
				// null, "A", "B" gives "A B" with no leading space.
				StringBuilder builder = new StringBuilder();
				if (ethernetAddress != null)
					builder.append(ethernetAddress);
				if (diskVolumeUUID != null) {
					if (builder.length() != 0)
						builder.append(" ");
					builder.append(diskVolumeUUID);
				}
				if (hddSerialNumber != null) {
					if (builder.length() != 0)
						builder.append(" ");
					builder.append(hddSerialNumber);
				}
				hid.setText(builder.toString());
			}
		};
		worker.execute();
		// Called after execute() so the label shows while the worker runs; done() hides it again.
		msg.setVisible(true);
	}

	private void initComponents() {
		label = new JLabel("Hardware ID:");
		msg = new JLabel("Loading...");
		hid = new javax.swing.JTextField();
		copyButton = new JButton("Copy to Clipboard");
		closeButton = new JButton("Close");

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Hardware ID");
		setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));

		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copyjButtonActionPerformed(evt);
			}
		});

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closejButtonActionPerformed(evt);
			}
		});
		getContentPane().setLayout(new ConstraintLayout("debug 0"));

		add(label, "w 600!,wrap");
		add(hid, "w 600!,wrap");
		add(msg, "w 600!,wrap 10");
		add(copyButton, "right,split 2");
		add(closeButton, "");
		pack();
	}

	void closejButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	void copyjButtonActionPerformed(ActionEvent evt) {
		StringSelection stringSelection = new StringSelection(hid.getText());
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A null owner means nothing is notified when other content later replaces this text on
		// the clipboard.
		clpbrd.setContents(stringSelection, null);
	}
}
