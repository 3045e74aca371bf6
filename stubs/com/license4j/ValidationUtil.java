/* Part of the licensing library stand-in (see License.java): it verifies no server, so it refuses. */
package com.license4j;

final class ValidationUtil {
	static boolean verify(Object[] args) {
		return false;
	}
}
