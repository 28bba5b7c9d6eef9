package libs;

/** Simple class to hold meta data about a document. */
public final class DocumentMeta {
	/**
	 * All fields are public and mutable, and stay null until assigned.
	 */
	public String title;
	public String author;
	public String subject;
	public String keywords;
	public String creator;
	public String producer;
	public String creationDate;
	public String modDate;

	/**
	 *  Generate a String representation of this object
	 *
	 * @return    A String identifying this object
	 */
	@Override
    public final String toString() {
		// Each value is wrapped in single quotes without escaping. A null field appears as the
		// text null, because StringBuilder.append writes null that way.
		return StringUtils2.appendTwo(new StringBuilder("Meta{title='").append(title).append("', author='").append(author).append("', subject='")
                .append(subject).append("', keywords='").append(keywords).append("', creator='").append(creator).append("', producer='")
                .append(producer).append("', creationDate='").append(creationDate).append("', modDate='"), modDate, "'}");
	}
} // End of DocumentMeta class
