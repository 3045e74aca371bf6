/*
 * Timer task that refreshes the license status and then revalidates it, in that order, on each
 * run.
 */
package com.license4j;

import java.util.TimerTask;

final class LicenseCheckTask extends TimerTask {
	
	private License license;
	
	LicenseCheckTask(License license) {
		this.license = license;
	}
	
	public final void run() {
		this.license.refreshStatus(new Object[] { 18383331368512L });
		this.license.revalidate(new Object[] { 4866935649691L });
	}
}
