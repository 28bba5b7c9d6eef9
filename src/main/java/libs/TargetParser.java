package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the HTML path after "=>" in a style map line: "!" leaves the content out, otherwise
 * steps separated by ">" such as "ul > li:fresh" or "p.tip:separator('\n')", each with tag
 * names joined by "|", classes after ".", and the options ":fresh" and ":separator('...')".
 */
public final class TargetParser {

    private TargetParser() {
    }

    public static ValueTransform parse(TokenStream stream) {
        if (stream.tryConsume(TokenType.SYMBOL, "!")) {
            return ValueConstant.DEFAULT;
        }
        ArrayList steps = new ArrayList();
        steps.add(new EmWrapper(readStep(stream)));
        while (true) {
            int mark = stream.position;
            stream.consume(TokenType.WHITESPACE);
            if (!stream.tryConsume(TokenType.SYMBOL, ">")) {
                stream.position = mark;
                break;
            }
            stream.consume(TokenType.WHITESPACE);
            steps.add(new EmWrapper(readStep(stream)));
        }
        stream.consume(TokenType.WHITESPACE);
        return new FilterChain(steps);
    }

    private static SelectorSpec readStep(TokenStream stream) {
        List names = new ArrayList();
        names.add(stream.next(TokenType.IDENTIFIER));
        while (stream.tryConsume(TokenType.SYMBOL, "|")) {
            names.add(stream.next(TokenType.IDENTIFIER));
        }
        StringBuilder classes = new StringBuilder();
        while (stream.tryConsume(TokenType.SYMBOL, ".")) {
            if (classes.length() > 0) {
                classes.append(' ');
            }
            classes.append(stream.next(TokenType.IDENTIFIER));
        }
        boolean fresh = false;
        String separator = "";
        while (stream.tryConsume(TokenType.SYMBOL, ":")) {
            int start = stream.peek().position;
            String option = stream.next(TokenType.IDENTIFIER);
            if (option.equals("fresh")) {
                fresh = true;
            } else if (option.equals("separator")) {
                stream.expect(TokenType.SYMBOL, "(");
                separator = TokenStream.unquote(stream.next(TokenType.STRING));
                stream.expect(TokenType.SYMBOL, ")");
            } else {
                throw new TokenParseException("Unrecognised option: " + option, start);
            }
        }
        java.util.Map attributes = classes.length() == 0 ? Collections.emptyMap()
                : Collections.singletonMap("class", classes.toString());
        return new SelectorSpec(names, new HashMap(attributes), !fresh, separator);
    }
}
