package libs;

import java.util.ArrayList;

/**
 * A search through file contents: the text sought, its replacement and how it matches, with the
 * places found. An entry found this way carries it, so the editor that opens the entry can start
 * the same search.
 */
public final class SearchQuery {
    /** The places found; null until the search has run. */
    public ArrayList results;
    /** The text sought. */
    public String searchWord;
    /** The text that replaces each match, or null for a plain search. */
    public String replaceWord;
    /** Whether only whole words match. */
    public boolean matchWord;
    /** Whether searchWord is a regular expression. */
    public boolean regex;
}
