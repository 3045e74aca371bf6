/*
 * Contract for turning a string into an IntList; subclasses parse.
 */
package unnamed;

public abstract class Parser {
	
	public abstract IntList parse(String str);

}
