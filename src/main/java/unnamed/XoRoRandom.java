/*
 * Two 64-bit state words change by xor, shift and rotate steps on each next() call, which returns
 * their sum from before the step. The public constructor seeds both words from Math.random.
 * nextInt maps one output to a value from 0 up to bound minus 1.
 */
package unnamed;

import java.io.Serializable;

//Xoroshiro128+ PRNG

public final class XoRoRandom implements RandomSource, Serializable {

	private long stateA;
	private long stateB;

	//Default constructor
	public XoRoRandom() {
		this(
				(long)((Math.random()-0.5)*4503599627370496L) ^ (long)((Math.random()-0.5)*2.0*Long.MIN_VALUE), 
				(long)((Math.random()-0.5)*4503599627370496L) ^ (long)((Math.random()-0.5)*2.0*Long.MIN_VALUE));
	}

	private XoRoRandom(long _stateA, long _stateB) {
		this.stateA = _stateA;
		this.stateB = _stateB;
		// An all-zero state would only ever produce zeros, so one bit is set.
		if ((_stateA | _stateB) == 0) stateA = 0x1;
	}

	private long next() {
		long		A = stateA, 
				B = stateB,
				result = A  + B;
		B 		^= A;
		stateA 	 = (A << 55) | (A >>> 9);
		stateA  ^= B;
		stateA  ^= (B << 14);
		stateB   = (B << 36) | (B >>> 28);
		return result;
	}

	//output range: [0, bound-1] inclusive
	@Override
	public final int nextInt(final int bound) {
		//the product is formed as a 64-bit value from the top 31 bits of next(), then shifted down and cast to int
		return (int)((bound * (next() >>> 33L)) >> 31L);
	}

	/**
	 * Prints both state words in hex, enough to rebuild the same state.
	 */
	@Override
	public String toString() {
		return "XoRoRNG with stateA 0x" + Long.toHexString(stateA) + "L and stateB 0x" + Long.toHexString(stateB) + "L";
	}

	/**
	 * Two generators are equal only when both state words match, so they will produce the same
	 * sequence.
	 */
	@Override
	public final boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final XoRoRandom X = (XoRoRandom) o;
		if (stateA != X.stateA) return false;
		return (stateB == X.stateB);
	}

	@Override
	public final int hashCode() {
		int result;
		// Folds each 64-bit word to 32 bits by xoring its high half into its low half. For
		// example, bound 10 with top bits 2^30 in nextInt gives (10*2^30)>>31 = 5.
		result  = (int) (stateA ^ (stateA >>> 32L));
		result *=  31L;
		result += (int) (stateB ^ (stateB >>> 32L));
		return result;
	}
}
