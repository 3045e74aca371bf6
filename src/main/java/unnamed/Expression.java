/*
 * Holds a polynomial as an IntList. The list is either parsed from a string by HandEvaluator or
 * taken from a list the caller passes in. Static helpers each build a new IntList from a and then
 * apply the add, subtract or multiply of IntList with b.
 */
package unnamed;

import java.util.ArrayList;

public final class Expression extends ExpressionBase {
	
	
	IntList polynomial = new IntList();
	
	public Expression(String ss) {
		super(ss);
		polynomial = HandEvaluator.parsePolynomial(ss);
	}
	
	public Expression(IntList list) {
		super("");
		// The given list is stored as it is, not rebuilt, and the text passed to the base is
		// empty.
		polynomial = list;
	}
	
	public static boolean isValid(String str) {
		if (HandEvaluator.parseNumbers(str) != null) {
			return true;
		}
		ArrayList<?> list = HandEvaluator.parseList(str);
		// A list only counts when it has at least one element.
		if (list != null && list.size() != 0) {
			return true;
		}
		return false;
	}
	
	// addition on a copy of a
	public static IntList sum(final IntList a, final IntList b) {
		IntList result = new IntList(a);
		
		result.add(b);
		return result;
	}
	
	//subtraction on a copy of a: result = (a - b)
	public static IntList difference(final IntList a, final IntList b) {
		IntList result = new IntList(a);
		
		result.subtract(b);
		return result;
	}
	
	//multiplication on a copy of a
	public static IntList product(final IntList a, final IntList b) {
		IntList result = new IntList(a);
		
		result.multiply(b);
		return result;
	}
	
	public final IntList getPolynomial() {
		return polynomial;
	}

}
