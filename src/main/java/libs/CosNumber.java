package libs;

/**
 * A PDF number; the same as {@link PdfNumber}, under the name the integer type extends.
 */
public abstract class CosNumber extends PdfNumber {
}
