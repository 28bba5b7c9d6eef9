/*
 * Builds FilterChains that each hold one selector wrapped in EmWrapper. The two factories differ
 * only in the boolean passed to SelectorSpec.
 */
package libs;

import java.util.Collections;

public abstract class SelectorCompiler {
   static {
      // makes sure the default transform is initialized first
      FilterChain empty = ValueTransform.emptyRows;
   }

   public static FilterChain compileSelector(java.lang.String selector) {
      // Example: compileSelector("p") yields a one-element chain around a spec with selector list
      // ["p"], no options and flag true.
      java.util.Map options = Collections.EMPTY_MAP;
      java.util.List selectors = Collections.singletonList(selector);
      SelectorSpec spec = new SelectorSpec(selectors, options, true, "");
      return new FilterChain(Collections.singletonList(new EmWrapper(spec)));
   }

   public static FilterChain compileSimple(java.lang.String selector) {
      java.util.Map options = Collections.EMPTY_MAP;
      SelectorSpec spec = new SelectorSpec(Collections.singletonList(selector), options, false, "");
      return new FilterChain(Collections.singletonList(new EmWrapper(spec)));
   }
}
