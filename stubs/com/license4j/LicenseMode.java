/* Part of the licensing library stand-in (see License.java): how a licence is held. */
package com.license4j;

enum LicenseMode {
	RELEASE_ON_EXIT, KEEP
}
