package com.rentatix.rentatix;

/**
 * Enumeration of possible Aura visibility types.
 */
public enum Visibility {
	
	/** Public aura. */
	PUBLIC("public",0),
	
	/** Private aura. */
	PRIVATE("private",1);
	
	private final String label;
	
	/**
	 * Stored in the database. Changing a value changes the meaning of rows already saved.
	 */
	private final int code;
	
	private Visibility(final String label, final int code){
		this.label=label;
		this.code=code;
	}
	
	/** @return Visibility string label for sending to server via API. */
	public final String getLabel(){
		return label;
	}

	/** @return Visibility db code. */
	public final int getCode(){
		return code;
	}

	/** @return The visibility type given the label value - default PUBLIC. */
	public static Visibility fromLabel(final String label){
		// The match is case-sensitive. "Private", null or any other label gives PUBLIC.
		return label != null && label.equals("private") ? PRIVATE : PUBLIC;
	}
	 
	/** @return The visibility type given the code value - default PUBLIC. */
	public static Visibility fromCode(final int code){
		// Any code other than 1 gives PUBLIC.
		return code == 1 ? PRIVATE : PUBLIC;
	}
	 
	/** @return The visibility type opposite to that given, that is toggle. */
	public static Visibility opposite(final Visibility visibility){
		// A null argument throws NullPointerException.
		return visibility.equals(Visibility.PUBLIC) ? Visibility.PRIVATE : Visibility.PUBLIC;
	}
}
