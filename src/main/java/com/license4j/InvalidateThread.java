/*
 * Thread that checks the license status, then invalidates it when branchFlag is set, or when the
 * mode is RELEASE_ON_EXIT and the status is valid.
 */
package com.license4j;

final class InvalidateThread extends Thread {
	
	private License license;
	
	InvalidateThread(License license) {
		this.license = license;
	}
	
	public final void run() {
		boolean x = License.SystemInformation.branchFlag;
		license.checkStatus(new Object[] { 38957132793523L });
		if (x || license.mode == LicenseMode.RELEASE_ON_EXIT) {
			if (x || license.status.isValid()) {
				license.invalidate();
			}
		}
	}
}
