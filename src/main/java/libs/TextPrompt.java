/*
 * Concrete TextPromptBase that passes its text straight to the base constructor.
 */
package libs;

public final class TextPrompt extends TextPromptBase {
    public TextPrompt(java.lang.String text) {
        super(text);
    }
}
