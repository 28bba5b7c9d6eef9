package libs;

/**
 * Adds nothing to UriPart and passes both strings straight to it.
 */
public final class EmptyUriPart extends UriPart {
	public EmptyUriPart(java.lang.String key, java.lang.String name2) {
		super(key, name2);
	}
}
