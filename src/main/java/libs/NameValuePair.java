/*
 * Holds a fixed name and value. Pairs are equal by name and by value, where two null values count
 * as equal. The hash combines both through ColorUtils.combineHash, and the text form is
 * "name=value", or just the name when the value is null.
 */
package libs;

import java.io.Serializable;

public final class NameValuePair implements Cloneable,  Serializable {
	
	public final String name;
	public final String value;

	public NameValuePair(String name, String value) {
		this.name = name;	
		this.value = value;
	}
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Object.clone copies the two final references into a new pair.
		return super.clone();
	}

	@Override
	public final boolean equals(Object object) {
		if (object == null) return false;
		if(this == object) {
            return true;
        } else if(!(object instanceof NameValuePair)) {
            return false;
		} 
		NameValuePair other = (NameValuePair) object;
		String otherValue = other.value;
        // name is dereferenced, so it must be non-null on this side.
        if (!name.equals(other.name)) 
            return false;
        // Identical references, two nulls included, are equal.
        if (value == otherValue) 
            return true;
		if ((value == null) || (!value.equals(otherValue))) 
            return false;
		return true;
	}



	@Override
	public final int hashCode() {
		// The hash seeds with 17, then folds in name and then value, so equal pairs give equal
		// hashes.
		int hash = 17;
		hash = ColorUtils.combineHash(hash, name); 
		hash = ColorUtils.combineHash(hash, value);
		return hash;	
	}
	 

	@Override
	public final String toString() {
		String valueToUse = this.value;
		String nameToUse = this.name;
		// With a null value, only the name is printed, without "=".
		if(valueToUse == null)
			return nameToUse;
		int len1 = nameToUse.length();
		int len2 = valueToUse.length() + 1;
		// The capacity is the exact result length. For example, ("a", "1") gives 1 + 2 = 3 for
		// "a=1".
		return new StringBuilder(len1 + len2).append(nameToUse).append("=").append(valueToUse).toString();
	}
	

}
