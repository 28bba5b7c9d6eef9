package libs;

import java.io.IOException;

/**
 * Encapsulates a PDF security handler filter.
 */
public final class SecurityFilter implements PageEngine {
    /**
     * The actual security filter dictionary.
     */
    public final PdfDictionary params;

    /**
     * 0 when created for a document, 1 otherwise.
     */
    public final byte mode;

    /**
     * Create a filter from its dictionary and instantiate the registered
     * security handler for it, if there is one.
     *
     * @param dict the security filter dictionary
     */
    public SecurityFilter(PdfDictionary dict) {
        mode = 1;
        params = dict;
        // The handler class is looked up by the dictionary's Filter value. When none is
        // registered, nothing is created and no error is raised here; reportMissingHandler is the
        // throwing path.
        Class<?> hc = (Class<?>) SecurityHandlerRegistry.INSTANCE.handlers.get(dict.get(PdfName.Filter));
        if (hc != null) {
            SecurityHandlerRegistry.instantiate(hc, new Class[0], new java.lang.Object[0]);
        }
    }


    /**
     * Create an empty filter.
     */
    public SecurityFilter() {
        mode = 1;
        params = new PdfDictionary();
    }

    /**
     * Create standard crypto filter for encoding and register it with the document.
     */
    public SecurityFilter(PdfDocument2 pdf) {
        mode = 0;
        params = new PdfDictionary();
        params.put(PdfName.J, PdfName.One);
        // Building this filter also registers it under CryptFilters in the document's encrypt
        // dictionary.
        pdf.state.encryptDictionary.put(PdfName.CryptFilters, params);
    }

    /**
     * Create a filter for a document from the given parameters.
     */
    public SecurityFilter(PdfDocument2 pdf, PdfDictionary defaultParams) {
        mode = 0;
        // The given dictionary is used as is and is not registered with the document.
        params = defaultParams;
    }

    /**
     * Report suitable security handler unavailable.
     */
    public void reportMissingHandler() {
        // Throws the checked IOException although the method declares none; sneakyThrow never
        // returns, and the throw keyword only satisfies the compiler.
        throw sneakyThrow(new IOException("No security handler for filter " + params.get(PdfName.Filter)));
    }

    @Override
    public final PdfObject getPdfObject() {
        return params;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
