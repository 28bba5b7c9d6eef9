/*
 * Parses a text style map into a StyleMap, one line at a time. Each line is tokenized with one
 * combined regex and then read as a matcher, the symbol =>, and an optional target. The matcher
 * parser returns a consumer that stores that pair in a slot table shared across all lines. After
 * the last line, the table's ten slots become the StyleMap. The first failing line stops parsing
 * with a message that gives the line and column and puts a caret under the failing character.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StyleMapParser {
   public static StyleMap parse(java.lang.String text) {
      // Lines are split on either LF or CRLF.
      return parseLines(Arrays.asList(text.split("\\r?\\n")));
   }

   public static StyleMap parseLines(java.util.List lines) {
      StyleMap result = StyleMap.EMPTY;
      SlotTable table = new SlotTable();
      int index = 0;

      while (index < lines.size()) {
         java.lang.String line = (java.lang.String) lines.get(index);

         try {
            parseLine(table, line);
            ++index;
         } catch (TokenParseException e) {
            ++index;
            java.lang.String message = e.getMessage();
            StringBuilder builder = new StringBuilder();
            builder.append("error reading style map at line ");
            builder.append(index);
            builder.append(", character ");
            builder.append(e.position + 1);
            builder.append(": ");
            builder.append(message);
            builder.append("\n\n");
            builder.append(line);
            builder.append("\n");
            StringBuilder padding = new StringBuilder();

            // One space is written per position before the caret, so position 4 puts ^ under the
            // fifth character.
            for (int column = 0; column < e.position; ++column) {
               padding.append(" ");
            }

            builder.append(padding.toString());
            builder.append("^");
            throw new OperationException(builder.toString());
         }
      }

      result = new StyleMap(table.primary, table.secondary, table.tertiary, table.quaternary, table.overflow, table.fallback, table.queue, table.history, table.cache, table.failures);
      return result;
   }

   public static void parseLine(SlotTable table, java.lang.String line) {
      // Only a # in the very first column marks a comment, because this check runs before
      // trimming.
      if (line.startsWith("#")) {
         return;
      }

      java.lang.String trimmed = line.trim();
      if (StringUtils2.isEmpty(trimmed)) {
         return;
      }

      PatternHolder identifier = ArrayUtil.pattern(TokenType.IDENTIFIER, "(?:[a-zA-Z\\-_]|\\\\.)(?:(?:[a-zA-Z\\-_]|\\\\.)|[0-9])*");
      TokenType symbol = TokenType.SYMBOL;
      PatternHolder symbols = ArrayUtil.pattern(symbol, ":|>|=>|\\^=|=|\\(|\\)|\\[|\\]|\\||!|\\.");
      TokenType whitespace = TokenType.WHITESPACE;
      PatternHolder spaces = ArrayUtil.pattern(whitespace, "\\s+");
      PatternHolder string = ArrayUtil.pattern(TokenType.STRING, "'(?:(?:\\\\.|[^'])*)'");
      PatternHolder unterminated = ArrayUtil.pattern(TokenType.UNTERMINATED_STRING, "'(?:(?:\\\\.|[^'])*)");
      PatternHolder integer = ArrayUtil.pattern(TokenType.INTEGER, "[0-9]+");
      // Alternation takes the first rule that matches, so a closed string is tried before an
      // unterminated one.
      java.util.List rules = Arrays.asList(new PatternHolder[]{identifier, symbols, spaces, string, unterminated, integer});
      ArrayList allRules = new ArrayList(rules);
      // The single-character catch-all comes last, so it matches only where no other rule does.
      allRules.add(ArrayUtil.pattern(TokenType.UNKNOWN, "."));
      ErrorLog regexOf = new ErrorLog((byte) 21);
      // Each rule is one capturing group, so the matching group tells the token type.
      Pattern pattern = Pattern.compile(StringUtils2.join("|", new TransformIterable(allRules, regexOf, (byte) 2)));
      java.util.List types = ChunkHeader2.map(allRules, new ErrorLog((byte) 22));
      Matcher matcher = pattern.matcher(trimmed);
      ArrayList tokens = new ArrayList();

      // lookingAt matches at the region start, and the region then moves past each token, so the
      // tokens follow one another with no gaps.
      while (matcher.lookingAt()) {
         int count = types.size();
         int index = 0;

         DocxValue group;
         while (true) {
            if (index >= count) {
               group = DocxValue.EMPTY;
               break;
            }

            // Groups are 1-based, so rule index i is group i + 1, and the first group that is not
            // null names the rule that matched.
            int next = index + 1;
            Integer boxed = index;
            if (matcher.group(next) != null) {
               group = new DocxValue(boxed);
               break;
            }

            index = next;
         }

         if (!group.isPresent()) {
            DocumentPartProcessor.throwRuntime("Could not find group");
            return;
         }

         java.lang.Object type = types.get((Integer) group.get());
         int start = matcher.regionStart();
         tokens.add(new LexToken(matcher.group(), start, type));
         matcher.region(matcher.end(), trimmed.length());
      }

      TokenType eof = TokenType.EOF;
      LexToken end = new LexToken("", trimmed.length(), eof);
      TokenStream stream = new TokenStream(tokens, end);
      MappingConsumer consumer = MatcherParser.parse(stream);
      stream.consume(whitespace);
      stream.expect(symbol, "=>");
      ValueTransform target;
      // When nothing follows =>, the target is emptyRows.
      if (stream.get(stream.position).tokenType == eof) {
         target = ValueTransform.emptyRows;
      } else {
         stream.consume(whitespace);
         target = TargetParser.parse(stream);
      }

      // Requiring the end token rejects any token left over after the target.
      stream.consume(eof);
      consumer.accept(table, target);
   }
}
