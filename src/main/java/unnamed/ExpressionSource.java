/*
 * Lets callers obtain an Expression without knowing the implementing class.
 */
package unnamed;

public interface ExpressionSource {
	
	public Expression getExpression();

}
