package libs;

/** The multipart media types of request bodies with several parts. */
public final class MultipartTypes {

    public static final ContentType MIXED = ContentType.get("multipart/mixed");
    public static final ContentType RELATED = ContentType.get("multipart/related");
    /** multipart/form-data, as HTML forms upload files. */
    public static final ContentType FORM = ContentType.get("multipart/form-data");
    public static final ContentType MULTIPART_FORM = FORM;

    private MultipartTypes() {
    }
}
