/*
 * Timer task that refreshes the status, then revalidates it when it is VALID and revalidation is
 * enabled, and refreshes again if it is still VALID.
 */
package com.license4j;

import java.util.TimerTask;

final class LicenseStatusTask extends TimerTask {
	
	private License license;
	
	LicenseStatusTask(License license) {
		this.license = license;
	}
	
	public final void run() {
		boolean x = License.SystemInformation.branchFlag;
		license.refreshStatus(new Object[] { 18383331368512L });
		// When branchFlag is set, the validity and config checks are skipped and no revalidation
		// happens.
		if (!x) {
			if (license.status.getCode() != StatusCode.codeOf(new Object[] { StatusCode.VALID }) || !license.config.revalidationEnabled) {
				return;
			}
			license.revalidate(new Object[] { 4866935649691L });
		}
		if (license.status.getCode() == StatusCode.codeOf(new Object[] { StatusCode.VALID })) {
			license.refreshStatus(new Object[] { 18383331368512L });
		}
	}
}
