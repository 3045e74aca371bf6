/* Part of the licensing library stand-in (see License.java): the outcome of a validation. */
package com.license4j;

enum StatusCode {
	VALID, INVALID, NOT_FOUND, NOT_VALIDATED;

	static int codeOf(Object[] args) {
		return ((StatusCode) args[0]).ordinal();
	}
}
