package libs;

public enum CssMediaType {
    /**
     * Lowercase constant names let valueOf match lowercase input text exactly.
     */
    all, aural, braille, embossed, handheld, print, projection, screen, speech, tty, tv
}
