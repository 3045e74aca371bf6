/*
 * Holds a license key and a trial key, and validates by passing the current key to the License
 * singleton.
 */
package com.license4j;

public class ProductLicense {
	private String licenseKey;
	private String trialLicenseKey;

	public ProductLicense(String trialLicenseKey) {
		this.trialLicenseKey = trialLicenseKey;
	}

	public boolean validate() {
		return validateLicenseKey();
	}

	public boolean validateLicenseKey() {
		// The call's return value is ignored, and the result comes from the singleton's status
		// afterward.
		License.getInstance().validate(licenseKey);
		return License.getInstance().getStatus().isValid();
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public String getTrialLicenseKey() {
		return trialLicenseKey;
	}

	public boolean isTrial() {
		boolean isTrial = false;
		// Compares identity, so only the same String object as the trial key counts as trial. A
		// null key gives false.
		if (licenseKey != null && licenseKey == trialLicenseKey) {
			isTrial = true;
		}
		return isTrial;
	}
}
