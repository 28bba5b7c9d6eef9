package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches CSS selectors against SVG elements: each simple selector tests the element's tag, id,
 * classes and pseudo-classes, and the combinators walk up the ancestors or back to the previous
 * sibling.
 */
public final class FilterEvaluator {
    /** Combinator codes of {@link CssSelector}. */
    private static final int DESCENDANT = 1;
    private static final int CHILD = 2;
    private static final int FOLLOWS = 3;

    private FilterEvaluator() {
    }

    /** Whether the element matches the whole selector. */
    public static boolean matches(TaggedHolder context, CssSelectorChain selector, ResultItem element) {
        List ancestors = new ArrayList();
        Parser parent = element.parent;
        while (parent != null) {
            ancestors.add(0, parent);
            parent = ((SvgNode) parent).parent;
        }
        int ancestorsPos = ancestors.size() - 1;
        int last = selector.items.size() - 1;
        if (last == 0) {
            return partMatches(context, (CssSelector) selector.items.get(0), ancestors, ancestorsPos, element);
        }
        return ruleMatches(context, selector, last, ancestors, ancestorsPos, element);
    }

    private static boolean ruleMatches(TaggedHolder context, CssSelectorChain selector, int partIndex, List ancestors, int ancestorsPos, ResultItem element) {
        CssSelector part = (CssSelector) selector.items.get(partIndex);
        if (!partMatches(context, part, ancestors, ancestorsPos, element)) {
            return false;
        }
        if (part.combinator == DESCENDANT) {
            if (partIndex == 0) {
                return true;
            }
            while (ancestorsPos >= 0) {
                if (ruleMatchesOnAncestors(context, selector, partIndex - 1, ancestors, ancestorsPos)) {
                    return true;
                }
                ancestorsPos--;
            }
            return false;
        }
        if (part.combinator == CHILD) {
            return ruleMatchesOnAncestors(context, selector, partIndex - 1, ancestors, ancestorsPos);
        }
        int childPos = precedingSiblingIndex(element);
        if (childPos <= 0) {
            return false;
        }
        ResultItem preceding = (ResultItem) element.parent.getItems().get(childPos - 1);
        return ruleMatches(context, selector, partIndex - 1, ancestors, ancestorsPos, preceding);
    }

    private static boolean ruleMatchesOnAncestors(TaggedHolder context, CssSelectorChain selector, int partIndex, List ancestors, int ancestorsPos) {
        ResultItem element = (ResultItem) ancestors.get(ancestorsPos);
        CssSelector part = (CssSelector) selector.items.get(partIndex);
        if (!partMatches(context, part, ancestors, ancestorsPos, element)) {
            return false;
        }
        if (part.combinator == DESCENDANT) {
            if (partIndex == 0) {
                return true;
            }
            while (ancestorsPos > 0) {
                if (ruleMatchesOnAncestors(context, selector, partIndex - 1, ancestors, --ancestorsPos)) {
                    return true;
                }
            }
            return false;
        }
        if (part.combinator == CHILD) {
            return partIndex == 0 || ancestorsPos > 0
                    && ruleMatchesOnAncestors(context, selector, partIndex - 1, ancestors, ancestorsPos - 1);
        }
        int childPos = precedingSiblingIndex(element);
        if (childPos <= 0) {
            return false;
        }
        ResultItem preceding = (ResultItem) element.parent.getItems().get(childPos - 1);
        return ruleMatches(context, selector, partIndex - 1, ancestors, ancestorsPos, preceding);
    }

    /** The element's index among its parent's children, or -1. */
    private static int precedingSiblingIndex(ResultItem element) {
        if (!(element.parent instanceof Parser)) {
            return -1;
        }
        return element.parent.getItems().indexOf(element);
    }

    /** Whether one simple selector matches the element. */
    private static boolean partMatches(TaggedHolder context, CssSelector part, List ancestors, int ancestorsPos, ResultItem element) {
        if (part.tag != null && !part.tag.equals(element.getNodeName().toLowerCase(java.util.Locale.US))) {
            return false;
        }
        if (part.attributes != null) {
            for (java.lang.Object o : part.attributes) {
                AttributeSelector attribute = (AttributeSelector) o;
                if ("id".equals(attribute.name)) {
                    if (!attribute.value.equals(element.title)) {
                        return false;
                    }
                } else if ("class".equals(attribute.name)) {
                    if (element.children == null || !element.children.contains(attribute.value)) {
                        return false;
                    }
                } else {
                    // Only id and class can be tested here.
                    return false;
                }
            }
        }
        if (part.pseudoClasses != null) {
            for (java.lang.Object o : part.pseudoClasses) {
                if (!((ItemFilter) o).accept(context, element)) {
                    return false;
                }
            }
        }
        return true;
    }
}
