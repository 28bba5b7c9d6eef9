/*
 * Highlights files ending in md, markdown or mdown by registering one nested regex rule and an
 * empty theme.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class MarkdownHighlighter extends LanguageHighlighter {

	@Override
	public final java.util.List getExtensions() {
		return Arrays.asList("md", "markdown", "mdown");
	}

	public MarkdownHighlighter() {

		ArrayList theme = new ArrayList<>();
		ArrayList patterns = new ArrayList<>();

		// The compilePattern calls nest so that the fenced-code pattern is innermost and the list
		// pattern is outermost. Each call also receives the same patterns list, and only the
		// outermost result is added here.
		patterns.add(
	    Arrays.asList(new java.lang.Object[]{"str",
					StringUtil.compilePattern(new java.lang.Object[]{"typ",
					StringUtil.compilePattern(new java.lang.Object[]{"str",
					StringUtil.compilePattern(new java.lang.Object[]{"dec",
					StringUtil.compilePattern(new java.lang.Object[]{"str", Pattern.compile("^```[\\s\\S]*?(?:```|$)")},
		        patterns, "(#+)([^\\n]+)")},
		      patterns, "(`(.*?)`)|(\\n([\\t]+)([^\\n]+))|(\\n   ([ ]+)([^\\n]+))")},
		    patterns, "(\\n(&gt;|\\>)(.*))|(<\\/blockquote><blockquote>)|(\\:\"(.*?)\"\\:)|(\\n-{3,})([^\\n]+)")},
		  patterns, "(\\n\\*([^\\n]+))|(<\\/ul>\\s?<ul>)|(\\n[0-9]+\\.(.*))|(<\\/ol>\\s?<ol>)")}));
		
		setTheme(theme);
		setPatterns(patterns);

	}
}
