/*
 * Opens a connection to the license server named by the license's properties, sends it an encoded
 * payload with signed headers, and reads back and decrypts the reply. The constructor picks an
 * address from those properties and records whether ValidationUtil accepts it, and execute later
 * reuses that result when it chooses how to read the response code and close the connection. Every
 * property key, header name and charset comes from decode, which rebuilds strings from the ENCODED
 * table using a seed. The seed also feeds the keys for PayloadCodec, and its sign chooses several
 * branches. Both methods read License.SystemInformation.ready, and execute also writes it back.
 */
package com.license4j;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.time.Instant;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds one request's result in response and responseCode. The verified flag, computed once in the
 * constructor, steers execute.
 */
final class ServerConnection {

	/**
	 * Decrypted reply body. execute sets it only when the seed is positive, ready is false and the
	 * server answers 200; otherwise it keeps its last value, or stays null.
	 */
	String response;
	/**
	 * Status from the connection, or the synthetic 1 or 0 that execute stores when the seed is not
	 * positive.
	 */
	int responseCode;
	/**
	 * Result of ValidationUtil.verify on the chosen address. It is set once in the constructor and
	 * read by execute.
	 */
	private boolean verified;
	private final License license;

	/**
	 * Rebuilds a 64-bit seed from a 32-bit high part and two 16-bit parts. The signs of high and
	 * low also pick branches, so the three values cannot be merged before this point.
	 */
	private ServerConnection(final int high, final int middle, final short low, final License license) {
		// high fills bits 32 to 63, the low 16 bits of middle fill bits 16 to 31, and low fills
		// bits 0 to 15; for example, high=1, middle=2, low=3 gives 0x0000000100020003.
		final long seed = (long) high << 32 | (long) middle << 48 >>> 32 | (long) low << 48 >>> 48;
		final long verifyKey = seed ^ 0x5bbba7219d49L;
		this.license = license;
		// Shared static flag that execute may overwrite, so the branches chosen here depend on
		// earlier calls.
		final boolean flag = License.SystemInformation.ready;
		verified = false;

		// A property that is present selects the direct address. When ready is false, a second key
		// is tried, and while high is non-negative it must also end with a fixed decoded suffix.
		boolean direct = license.properties.containsKey(ServerConnection.decode(-767444874, -767441283, (int) seed));
		if (!flag && !direct) {
			direct = license.properties.containsKey(ServerConnection.decode(-767444877, 767427555, (int) seed));
			if (high >= 0) {
				direct = direct && license.properties
						.getProperty(ServerConnection.decode(-767444865, 767433448, (int) seed))
						.endsWith(ServerConnection.decode(-767444871, 767451641, (int) seed));
			}
		}

		// Stays null when no rule below picks an address. With ready true, only a direct
		// configuration supplies one.
		String address = null;
		if (flag) {
			if (direct) {
				address = license.properties.getProperty(ServerConnection.decode(-767444875, -767449398, (int) seed));
			}
		} else if (low < 0 || direct) {
			// When low is negative, the direct test stands in for the check that the server key
			// exists.
			final boolean hasServer = low < 0 ? direct
					: license.properties.containsKey(ServerConnection.decode(-767444865, 767433448, (int) seed));
			if (hasServer && license.properties
					.getProperty(ServerConnection.decode(-767444865, 767433448, (int) seed))
					.endsWith(ServerConnection.decode(-767444867, -767449646, (int) seed))) {
				// A server value that ends with the other decoded suffix wins; otherwise the
				// fallback key is used if it is present.
				address = license.properties.getProperty(ServerConnection.decode(-767444865, 767433448, (int) seed));
			} else if (license.properties.containsKey(ServerConnection.decode(-767444875, -767449398, (int) seed))) {
				address = license.properties.getProperty(ServerConnection.decode(-767444875, -767449398, (int) seed));
			}
		}

		// The direct path checks the lower-cased chosen address, while the other path checks the
		// lower-cased server property; both pass the same verifyKey.
		if (direct) {
			this.verified = ValidationUtil.verify(new Object[] { address.toLowerCase(Locale.US),
					ServerConnection.decode(-767444868, 767431211, (int) seed), verifyKey });
			return;
		}
		this.verified = ValidationUtil.verify(new Object[] {
				license.properties.getProperty(ServerConnection.decode(-767444865, 767433448, (int) seed))
						.toLowerCase(Locale.US),
				ServerConnection.decode(-767444873, -767441638, (int) seed), verifyKey });
	}

	/**
	 * Sends args[1], a String payload, to the server using args[0], a Long seed, and returns the
	 * request timestamp in epoch milliseconds. Any failure, checked or not, leaves through rethrow
	 * without being wrapped.
	 */
	final String execute(final Object[] args) {
		try {
			final long seed = (Long) args[0];
			final String payload = (String) args[1];
			// Each key is the seed XORed with its own constant, so one seed drives signing,
			// decryption, the token and payload encoding.
			final long signKey = seed ^ 0x7e0c9571cf65L;
			final long decryptKey = seed ^ 0x4717655863d1L;
			final long tokenKey = seed ^ 0x37b98836bc5L;
			// Splits tokenKey for buildToken: the upper 32 bits become tokenHigh, and tokenLow
			// keeps the lower 32 bits as a non-negative long.
			final int tokenHigh = (int) (tokenKey >>> 32);
			final long tokenLow = tokenKey << 32 >>> 32;
			final long encodeKey = seed ^ 0xd2710d6ed70L;
			final boolean flag = License.SystemInformation.ready;
			final StringBuilder builder = new StringBuilder();

			// Same address selection as the constructor, except that the seed's sign takes the
			// place of high and low. With a non-positive seed and a direct setup, the address is
			// kept only if the server value ends with the decoded suffix.
			boolean direct = license.properties.containsKey(ServerConnection.decode(387994701, 387992306, (int) seed));
			if (!flag && !direct) {
				direct = license.properties.containsKey(ServerConnection.decode(387994695, -387975472, (int) seed));
				if (seed > 0L) {
					direct = direct && license.properties
							.getProperty(ServerConnection.decode(387994695, -387975472, (int) seed))
							.endsWith(ServerConnection.decode(387994693, 387992042, (int) seed));
				}
			}

			String address = null;
			if (flag) {
				if (direct) {
					address = license.properties.getProperty(ServerConnection.decode(387994701, 387992306, (int) seed));
				}
			} else if (seed > 0L) {
				if (direct) {
					if (license.properties.containsKey(ServerConnection.decode(387994695, -387975472, (int) seed))
							&& license.properties
									.getProperty(ServerConnection.decode(387994695, -387975472, (int) seed))
									.endsWith(ServerConnection.decode(387994693, 387992042, (int) seed))) {
						address = license.properties
								.getProperty(ServerConnection.decode(387994695, -387975472, (int) seed));
					} else if (license.properties
							.containsKey(ServerConnection.decode(387994701, 387992306, (int) seed))) {
						address = license.properties
								.getProperty(ServerConnection.decode(387994701, 387992306, (int) seed));
					}
				}
			} else if (direct) {
				if (license.properties.getProperty(ServerConnection.decode(387994695, -387975472, (int) seed))
						.endsWith(ServerConnection.decode(387994693, 387992042, (int) seed))) {
					address = license.properties.getProperty(ServerConnection.decode(387994701, 387992306, (int) seed));
				}
			} else if (license.properties.containsKey(ServerConnection.decode(387994701, 387992306, (int) seed))) {
				address = license.properties.getProperty(ServerConnection.decode(387994701, 387992306, (int) seed));
			}

			final URL url;
			// Without a direct address, the URL is the server property followed by a fixed decoded
			// path.
			if (direct) {
				url = new URI(address).toURL();
			} else {
				url = new URI(license.properties.getProperty(ServerConnection.decode(387994695, -387975472, (int) seed))
						+ ServerConnection.decode(387994712, -387995246, (int) seed)).toURL();
			}

			final URLConnection connection = url.openConnection();
			// Both the connect and read phases give up after 5000 ms, and the timeout reaches the
			// caller through rethrow.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestProperty(
					ServerConnection.decode(387994713, 387992249, (int) seed),
					ServerConnection.decode(387994716, -387978231, (int) seed));
			connection.setRequestProperty(
					ServerConnection.decode(387994717, 387985079, (int) seed),
					ServerConnection.decode(387994698, -387990231, (int) seed));
			connection.setRequestProperty(
					ServerConnection.decode(387994718, -387986245, (int) seed),
					ServerConnection.decode(387994697, 387977640, (int) seed));

			// One timestamp is used for the token, for a header and as the return value, so all
			// three agree.
			final String dateString = String.valueOf(Instant.now().toEpochMilli());
			// Any exception while building the signed token header is caught, and the request goes
			// on without that header.
			try {
				final String headerName = ServerConnection.decode(387994696, -388005490, (int) seed);
				final String tokenSecret = ServerConnection.decode(387994715, -388003810, (int) seed);
				final String token = PayloadCodec.buildToken(new Object[] { dateString, tokenHigh, tokenLow });
				connection.setRequestProperty(headerName,
						PayloadCodec.encrypt(new Object[] { signKey, tokenSecret, token }));
			} catch (final Exception e) {
			}
			connection.setRequestProperty(
					ServerConnection.decode(387994714, -387999882, (int) seed),
					ServerConnection.decode(387994691, -387975883, (int) seed));
			connection.setRequestProperty(
					ServerConnection.decode(387994719, -387997281, (int) seed), dateString);
			// The encoded payload is written with a decoded charset, and the writer is closed
			// before the response is read.
			try (final OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(),
					ServerConnection.decode(387994700, 387994496, (int) seed))) {
				out.write(PayloadCodec.encode(new Object[] { payload, encodeKey }));
				out.flush();
			}

			// A non-positive seed skips the network status and stores 1 or 0 from ready. Otherwise
			// a verified connection while ready is false is read as HttpsURLConnection, and any
			// other case as HttpURLConnection.
			if (seed <= 0L) {
				responseCode = flag ? 1 : 0;
			} else if (!flag && this.verified) {
				responseCode = ((HttpsURLConnection) connection).getResponseCode();
			} else {
				responseCode = ((HttpURLConnection) connection).getResponseCode();
			}

			final int closeState;
			// With a negative seed or ready true, the body is never read and closeState copies
			// responseCode. Otherwise only a 200 reply is read.
			if (seed < 0L || flag) {
				closeState = responseCode;
			} else {
				if (responseCode == 200) {
					final String encoding = connection
							.getHeaderField(ServerConnection.decode(387994694, -387979952, (int) seed));
					// When the encoding header equals a decoded value, the stream is unzipped with
					// GZIPInputStream before decoding text.
					if (encoding != null
							&& encoding.equals(ServerConnection.decode(387994688, -387988999, (int) seed))) {
						try (final BufferedReader in = new BufferedReader(
								new InputStreamReader(new GZIPInputStream(connection.getInputStream()),
										ServerConnection.decode(387994690, 387996550, (int) seed)))) {
							String line;
							// Lines are appended without separators, so line breaks in the reply
							// do not reach decrypt.
							while ((line = in.readLine()) != null) {
								builder.append(line);
							}
						}
					} else {
						try (final BufferedReader in = new BufferedReader(
								new InputStreamReader(connection.getInputStream(),
										ServerConnection.decode(387994690, 387996550, (int) seed)))) {
							String line;
							while ((line = in.readLine()) != null) {
								builder.append(line);
							}
						}
					}
					response = PayloadCodec.decrypt(new Object[] { decryptKey, builder.toString() });
				}
				// On this path closeState reflects verification, not the status code.
				closeState = this.verified ? 1 : 0;
			}

			final boolean plainDisconnect;
			// A non-negative seed with a non-zero closeState closes the connection as
			// HttpsURLConnection, then also as HttpURLConnection if ready is true. A zero
			// closeState, or a negative seed with a non-zero one, uses only the plain close.
			if (seed >= 0L) {
				if (closeState != 0) {
					((HttpsURLConnection) connection).disconnect();
					plainDisconnect = flag;
				} else {
					plainDisconnect = true;
				}
			} else {
				plainDisconnect = closeState != 0;
			}
			if (plainDisconnect) {
				((HttpURLConnection) connection).disconnect();
			}

			// Updates the shared ready flag. With a positive seed and License.Status.active false,
			// ready is left unchanged. With a positive seed and active true, ready is flipped.
			// With a seed of zero or less, ready becomes the negation of active.
			final boolean active = License.Status.active;
			if (seed > 0L) {
				if (!active) {
					return dateString;
				}
				License.SystemInformation.ready = !flag;
			} else {
				License.SystemInformation.ready = !active;
			}
			return dateString;
		} catch (final Throwable thrown) {
			throw ServerConnection.rethrow(thrown);
		}
	}

	/**
	 * Joins keyHigh with the low 32 bits of keyLow and XORs the result with a constant. The
	 * private constructor then gets bits 32 to 63, bits 16 to 31 and bits 0 to 15 of that value.
	 * The byte argument takes no part in this.
	 */
	ServerConnection(final License license, final int keyHigh, final byte tag, final long keyLow) {
		this((int) ((((long) keyHigh << 32 | keyLow << 32 >>> 32) ^ 0x2414020e50c6L) >>> 32),
				(int) ((((long) keyHigh << 32 | keyLow << 32 >>> 32) ^ 0x2414020e50c6L) << 32 >>> 48),
				(short) (int) ((((long) keyHigh << 32 | keyLow << 32 >>> 32) ^ 0x2414020e50c6L) << 48 >>> 48),
				license);
	}

	// Unpacks the length-prefixed, masked string tables into ENCODED.
	static {
		// Each table is a run of chunks in which a length character comes before each string. The
		// first chunk's length is given up front: 8 for the first table and 12 for the second. Up
		// to 24 strings are filled in order, in the slots that decode indexes.
		final String[] strings = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		boolean secondTable = false;
		while (true) {
			// Steps over the length character just read, so the substring starts at the string
			// body.
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The XOR mask cycles through seven values by position within the chunk,
				// restarting at 0 for each chunk.
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 71;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// After the chunk, the character at the new position gives the next chunk's length.
			// Reaching the end finishes the current table.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// Resets to the second table once, then stops after it ends.
			if (!secondTable) {
				secondTable = true;
				packed = "";
				packedLength = "".length();
				chunkLength = '\f';
				position = -1;
				continue;
			}
			break;
		}
		ENCODED = strings;
		// Decoded strings are computed lazily per slot and kept here.
		DECODE_CACHE = new String[24];
	}

	// Decodes one entry of the string table and caches the result.
	private static String decode(final int id, final int salt, final int seed) {
		// The slot is the low 16 bits of id XOR seed XOR a constant, and it must fall within the
		// 24 entries. The cache is keyed by slot alone, so the salt matters only on the first
		// decode of each slot.
		final int slot = (id ^ seed ^ 0xFFFFA154) & 0xFFFF;
		if (ServerConnection.DECODE_CACHE[slot] == null) {
			final char[] table = ServerConnection.ENCODED[slot].toCharArray();
			int base;
			// The starting offset comes from the low byte of the entry's first character through a
			// fixed lookup, and that character is itself decoded below.
			switch (table[0] & 0xFF) {
			case 0:
				base = 139;
				break;
			case 1:
				base = 189;
				break;
			case 2:
				base = 170;
				break;
			case 3:
				base = 212;
				break;
			case 4:
				base = 9;
				break;
			case 5:
				base = 148;
				break;
			case 6:
				base = 18;
				break;
			case 7:
				base = 1;
				break;
			case 8:
				base = 186;
				break;
			case 9:
				base = 105;
				break;
			case 10:
				base = 176;
				break;
			case 11:
				base = 32;
				break;
			case 12:
				base = 39;
				break;
			case 13:
				base = 249;
				break;
			case 14:
				base = 130;
				break;
			case 15:
				base = 209;
				break;
			case 16:
				base = 69;
				break;
			case 17:
				base = 55;
				break;
			case 18:
				base = 146;
				break;
			case 19:
				base = 99;
				break;
			case 20:
				base = 202;
				break;
			case 21:
				base = 210;
				break;
			case 22:
				base = 20;
				break;
			case 23:
				base = 180;
				break;
			case 24:
				base = 5;
				break;
			case 25:
				base = 207;
				break;
			case 26:
				base = 107;
				break;
			case 27:
				base = 52;
				break;
			case 28:
				base = 179;
				break;
			case 29:
				base = 61;
				break;
			case 30:
				base = 126;
				break;
			case 31:
				base = 76;
				break;
			case 32:
				base = 116;
				break;
			case 33:
				base = 127;
				break;
			case 34:
				base = 205;
				break;
			case 35:
				base = 184;
				break;
			case 36:
				base = 48;
				break;
			case 37:
				base = 67;
				break;
			case 38:
				base = 192;
				break;
			case 39:
				base = 21;
				break;
			case 40:
				base = 216;
				break;
			case 41:
				base = 96;
				break;
			case 42:
				base = 248;
				break;
			case 43:
				base = 222;
				break;
			case 44:
				base = 219;
				break;
			case 45:
				base = 237;
				break;
			case 46:
				base = 132;
				break;
			case 47:
				base = 62;
				break;
			case 48:
				base = 25;
				break;
			case 49:
				base = 44;
				break;
			case 50:
				base = 239;
				break;
			case 51:
				base = 46;
				break;
			case 52:
				base = 185;
				break;
			case 53:
				base = 119;
				break;
			case 54:
				base = 49;
				break;
			case 55:
				base = 204;
				break;
			case 56:
				base = 77;
				break;
			case 57:
				base = 137;
				break;
			case 58:
				base = 43;
				break;
			case 59:
				base = 12;
				break;
			case 60:
				base = 254;
				break;
			case 61:
				base = 23;
				break;
			case 62:
				base = 181;
				break;
			case 63:
				base = 115;
				break;
			case 64:
				base = 144;
				break;
			case 65:
				base = 229;
				break;
			case 66:
				base = 103;
				break;
			case 67:
				base = 14;
				break;
			case 68:
				base = 122;
				break;
			case 69:
				base = 47;
				break;
			case 70:
				base = 156;
				break;
			case 71:
				base = 34;
				break;
			case 72:
				base = 182;
				break;
			case 73:
				base = 90;
				break;
			case 74:
				base = 117;
				break;
			case 75:
				base = 165;
				break;
			case 76:
				base = 91;
				break;
			case 77:
				base = 15;
				break;
			case 78:
				base = 83;
				break;
			case 79:
				base = 145;
				break;
			case 80:
				base = 24;
				break;
			case 81:
				base = 92;
				break;
			case 82:
				base = 2;
				break;
			case 83:
				base = 194;
				break;
			case 84:
				base = 172;
				break;
			case 85:
				base = 53;
				break;
			case 86:
				base = 168;
				break;
			case 87:
				base = 159;
				break;
			case 88:
				base = 121;
				break;
			case 89:
				base = 31;
				break;
			case 90:
				base = 79;
				break;
			case 91:
				base = 108;
				break;
			case 92:
				base = 224;
				break;
			case 93:
				base = 197;
				break;
			case 94:
				base = 38;
				break;
			case 95:
				base = 97;
				break;
			case 96:
				base = 191;
				break;
			case 97:
				base = 41;
				break;
			case 98:
				base = 128;
				break;
			case 99:
				base = 88;
				break;
			case 100:
				base = 234;
				break;
			case 101:
				base = 251;
				break;
			case 102:
				base = 98;
				break;
			case 103:
				base = 54;
				break;
			case 104:
				base = 42;
				break;
			case 105:
				base = 230;
				break;
			case 106:
				base = 110;
				break;
			case 107:
				base = 190;
				break;
			case 108:
				base = 71;
				break;
			case 109:
				base = 193;
				break;
			case 110:
				base = 225;
				break;
			case 111:
				base = 151;
				break;
			case 112:
				base = 13;
				break;
			case 113:
				base = 255;
				break;
			case 114:
				base = 60;
				break;
			case 115:
				base = 206;
				break;
			case 116:
				base = 244;
				break;
			case 117:
				base = 175;
				break;
			case 118:
				base = 109;
				break;
			case 119:
				base = 153;
				break;
			case 120:
				base = 247;
				break;
			case 121:
				base = 101;
				break;
			case 122:
				base = 236;
				break;
			case 123:
				base = 102;
				break;
			case 124:
				base = 223;
				break;
			case 125:
				base = 80;
				break;
			case 126:
				base = 65;
				break;
			case 127:
				base = 228;
				break;
			case 128:
				base = 22;
				break;
			case 129:
				base = 252;
				break;
			case 130:
				base = 167;
				break;
			case 131:
				base = 240;
				break;
			case 132:
				base = 142;
				break;
			case 133:
				base = 125;
				break;
			case 134:
				base = 243;
				break;
			case 135:
				base = 174;
				break;
			case 136:
				base = 140;
				break;
			case 137:
				base = 70;
				break;
			case 138:
				base = 218;
				break;
			case 139:
				base = 203;
				break;
			case 140:
				base = 196;
				break;
			case 141:
				base = 187;
				break;
			case 142:
				base = 26;
				break;
			case 143:
				base = 85;
				break;
			case 144:
				base = 40;
				break;
			case 145:
				base = 66;
				break;
			case 146:
				base = 250;
				break;
			case 147:
				base = 118;
				break;
			case 148:
				base = 154;
				break;
			case 149:
				base = 114;
				break;
			case 150:
				base = 51;
				break;
			case 151:
				base = 242;
				break;
			case 152:
				base = 134;
				break;
			case 153:
				base = 215;
				break;
			case 154:
				base = 124;
				break;
			case 155:
				base = 74;
				break;
			case 156:
				base = 131;
				break;
			case 157:
				base = 33;
				break;
			case 158:
				base = 214;
				break;
			case 159:
				base = 4;
				break;
			case 160:
				base = 183;
				break;
			case 161:
				base = 246;
				break;
			case 162:
				base = 233;
				break;
			case 163:
				base = 149;
				break;
			case 164:
				base = 29;
				break;
			case 165:
				base = 89;
				break;
			case 166:
				base = 27;
				break;
			case 167:
				base = 147;
				break;
			case 168:
				base = 136;
				break;
			case 169:
				base = 0;
				break;
			case 170:
				base = 169;
				break;
			case 171:
				base = 16;
				break;
			case 172:
				base = 213;
				break;
			case 173:
				base = 253;
				break;
			case 174:
				base = 94;
				break;
			case 175:
				base = 198;
				break;
			case 176:
				base = 86;
				break;
			case 177:
				base = 68;
				break;
			case 178:
				base = 36;
				break;
			case 179:
				base = 245;
				break;
			case 180:
				base = 64;
				break;
			case 181:
				base = 63;
				break;
			case 182:
				base = 120;
				break;
			case 183:
				base = 178;
				break;
			case 184:
				base = 232;
				break;
			case 185:
				base = 163;
				break;
			case 186:
				base = 208;
				break;
			case 187:
				base = 45;
				break;
			case 188:
				base = 152;
				break;
			case 189:
				base = 217;
				break;
			case 190:
				base = 7;
				break;
			case 191:
				base = 58;
				break;
			case 192:
				base = 123;
				break;
			case 193:
				base = 84;
				break;
			case 194:
				base = 35;
				break;
			case 195:
				base = 177;
				break;
			case 196:
				base = 50;
				break;
			case 197:
				base = 87;
				break;
			case 198:
				base = 155;
				break;
			case 199:
				base = 17;
				break;
			case 200:
				base = 82;
				break;
			case 201:
				base = 143;
				break;
			case 202:
				base = 100;
				break;
			case 203:
				base = 241;
				break;
			case 204:
				base = 129;
				break;
			case 205:
				base = 227;
				break;
			case 206:
				base = 235;
				break;
			case 207:
				base = 78;
				break;
			case 208:
				base = 75;
				break;
			case 209:
				base = 171;
				break;
			case 210:
				base = 162;
				break;
			case 211:
				base = 19;
				break;
			case 212:
				base = 37;
				break;
			case 213:
				base = 238;
				break;
			case 214:
				base = 160;
				break;
			case 215:
				base = 138;
				break;
			case 216:
				base = 72;
				break;
			case 217:
				base = 10;
				break;
			case 218:
				base = 199;
				break;
			case 219:
				base = 106;
				break;
			case 220:
				base = 6;
				break;
			case 221:
				base = 81;
				break;
			case 222:
				base = 200;
				break;
			case 223:
				base = 211;
				break;
			case 224:
				base = 157;
				break;
			case 225:
				base = 56;
				break;
			case 226:
				base = 188;
				break;
			case 227:
				base = 113;
				break;
			case 228:
				base = 11;
				break;
			case 229:
				base = 30;
				break;
			case 230:
				base = 220;
				break;
			case 231:
				base = 164;
				break;
			case 232:
				base = 73;
				break;
			case 233:
				base = 28;
				break;
			case 234:
				base = 135;
				break;
			case 235:
				base = 195;
				break;
			case 236:
				base = 226;
				break;
			case 237:
				base = 8;
				break;
			case 238:
				base = 141;
				break;
			case 239:
				base = 57;
				break;
			case 240:
				base = 93;
				break;
			case 241:
				base = 3;
				break;
			case 242:
				base = 59;
				break;
			case 243:
				base = 150;
				break;
			case 244:
				base = 158;
				break;
			case 245:
				base = 201;
				break;
			case 246:
				base = 104;
				break;
			case 247:
				base = 112;
				break;
			case 248:
				base = 231;
				break;
			case 249:
				base = 95;
				break;
			case 250:
				base = 173;
				break;
			case 251:
				base = 166;
				break;
			case 252:
				base = 133;
				break;
			case 253:
				base = 111;
				break;
			case 254:
				base = 161;
				break;
			default:
				base = 221;
				break;
			}
			// key1 takes the low byte of salt XOR seed, and key2 the next byte, each minus base
			// and wrapped into 0 to 255. For example, a low byte of 10 with base 20 gives -10 +
			// 256 = 246.
			final int mixed = salt ^ seed;
			int key1 = (mixed & 0xFF) - base;
			if (key1 < 0) {
				key1 += 256;
			}
			int key2 = ((mixed & 0xFFFF) >>> 8) - base;
			if (key2 < 0) {
				key2 += 256;
			}
			// Even positions use key1 and odd positions key2. After each character, its key is
			// rotated right 3 bits within a byte and XORed with the character just decoded, so
			// every output character depends on those before it.
			for (int i = 0; i < table.length; i++) {
				if (i % 2 == 0) {
					table[i] = (char) (table[i] ^ key1);
					key1 = ((key1 >>> 3 | key1 << 5) ^ table[i]) & 0xFF;
				} else {
					table[i] = (char) (table[i] ^ key2);
					key2 = ((key2 >>> 3 | key2 << 5) ^ table[i]) & 0xFF;
				}
			}
			// Interned so that repeat lookups and equal strings share one instance.
			ServerConnection.DECODE_CACHE[slot] = new String(table).intern();
		}
		return ServerConnection.DECODE_CACHE[slot];
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// The type variable is inferred as RuntimeException at the call site, so checked
		// throwables pass without a throws clause. The return type lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

	/**
	 * Masked strings as built by the static block, indexed by decode's slot.
	 */
	private static final String[] ENCODED;
	/**
	 * Decoded strings, parallel to ENCODED. A null entry means the slot has not yet been decoded.
	 */
	private static final String[] DECODE_CACHE;
}
