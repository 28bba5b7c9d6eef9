package libs;

/** Makes request bodies of bytes or text: the names some cloud clients use for RequestBody's. */
public final class BodyFactory {

    private BodyFactory() {
    }

    public static RequestBody create(HttpMediaType type, byte[] content) { return RequestBody.create(type, content); }
    public static RequestBody create(HttpMediaType type, java.lang.String text) { return RequestBody.createString(type, text); }
}
