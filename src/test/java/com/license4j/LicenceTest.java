/*
 * Checks two pieces of licensing code. ProductLicense.validate must reject a null, an empty and a
 * sample key. HardwareIDDialog must show this machine's domain name, hypervisor and host name,
 * joined by spaces with any null skipped, and copy that same text to the system clipboard.
 */
package com.license4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LicenceTest {

	@Test
	void everyKeyIsRefused() {
		for (String key : new String[] { null, "", "ABCD-EFGH-IJKL-MNOP" }) {
			ProductLicense license = new ProductLicense(null);
			license.setLicenseKey(key);
			assertFalse(license.validate(), "key " + key);
		}
	}

	@Test
	void hardwareIdJoinsThisMachinesValues() throws Exception {
		License.SystemInformation info = License.getInstance().getSystemInformation();
		List<String> parts = new ArrayList<>();
		for (String value : new String[] { info.getDomainName(), info.getHypervisor(), info.getOSHostName() }) {
			if (value != null)
				parts.add(value);
		}
		// A one-element array lets the lambda on the event thread hand the dialog back to the test
		// thread.
		HardwareIDDialog[] dialog = new HardwareIDDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new HardwareIDDialog(null, false);
			dialog[0].display();
		});
		// Waits up to 100 times 50 ms, about five seconds, for msg to be hidden before the field
		// is read.
		for (int i = 0; i < 100 && dialog[0].msg.isVisible(); i++)
			Thread.sleep(50);
		// An empty task on the event thread returns only after the events queued before it have
		// run.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(String.join(" ", parts), dialog[0].hid.getText());
		dialog[0].copyjButtonActionPerformed(null);
		assertEquals(String.join(" ", parts), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		dialog[0].dispose();
	}
}
