/*
 * Part of the licensing library stand-in (see License.java). The stand-in speaks to no licence
 * server, so it has no wire format: every call is refused.
 */
package com.license4j;

final class PayloadCodec {
	static String buildToken(Object[] args) {
		throw refused();
	}

	static String encrypt(Object[] args) {
		throw refused();
	}

	static String encode(Object[] args) {
		throw refused();
	}

	static String decrypt(Object[] args) {
		throw refused();
	}

	private static UnsupportedOperationException refused() {
		return new UnsupportedOperationException("the licence stand-in has no licence server");
	}
}
