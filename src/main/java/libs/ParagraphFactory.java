package libs;

/** Marks paragraph elements: their plain text ends with a blank line. */
public interface ParagraphFactory {
}
