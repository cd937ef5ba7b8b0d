package com.vellania.powerlibrary.switchbutton.methods;

/**
 * Adds a switch deciding whether getTransformation may return text of a different length than its
 * source.
 */
public interface TransformationMethodCompat2 extends TransformationMethodCompat {

	/**
	 * 
	 * Whether or not length changes are allowed on the CharSequence returned by
	 * getTransformation(CharSequence, View).
	 * 
	 */
	void setLengthChangesAllowed(boolean allowLengthChanges);
}
