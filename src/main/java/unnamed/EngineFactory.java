package unnamed;

public final class EngineFactory {
	
	// member fields
	private Parser engine;
	
	// nested class defining static constants for engine types
	public static final class EngineType {
		
		public static final int TYPE_ONE = 1;
		public static final int TYPE_TWO = 2;
		
	}
	
	// constructors
	public EngineFactory() {
		this(EngineType.TYPE_ONE);
	}
	
	/**
	 * Any other type leaves engine null, and parse then throws NullPointerException.
	 */
	public EngineFactory(final int type) {
		if (type == EngineType.TYPE_ONE) {
			engine = new BasicParser();
		}
		else if (type == EngineType.TYPE_TWO) {
			engine = new AdvancedParser();
		}
		else {
			engine = null;
		}
	}
	
	// member methods
	public final IntList parse(String str) {
		return engine.parse(str);
	}

}
