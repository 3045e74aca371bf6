/*
 * Timer task that only refreshes the license status each time the timer fires.
 */
package com.license4j;

import java.util.TimerTask;

final class LicenseRefreshTask extends TimerTask {
	
	private License license;
	
	LicenseRefreshTask(License license) {
		this.license = license;
	}
	
	public final void run() {
		license.refreshStatus(new Object[] { 18383331368512L });
	}
}
