/*
 * Pairs a header set with a request body as one multipart form-data part. create builds the
 * Content-Disposition value, quotes each parameter through appendQuotedString, and wraps the
 * header builder in Headers.
 */
package libs;

public final class FormDataPart {
  public final Headers headers;
  public final RequestBody body;

  public FormDataPart(Headers paramHeaders, RequestBody paramRequestBody) {
    headers = paramHeaders;
    body = paramRequestBody;
  }

  /**
   * For example, create("f", "a.txt", body) gives the header value form-data; name="f";
   * filename="a.txt". A null filename leaves out the filename parameter. The name must not be
   * null, because appendQuotedString reads its length.
   */
  public static FormDataPart create(java.lang.String paramString1, java.lang.String paramString2, RequestBody paramRequestBody) {
    StringBuilder localStringBuilder = new StringBuilder("form-data; name=");
    appendQuotedString(localStringBuilder, paramString1);
    if (paramString2 != null) {
      localStringBuilder.append("; filename=");
      appendQuotedString(localStringBuilder, paramString2);
    }
    // The header name is checked before it is added to the builder.
    HttpHeaders headersBuilder = new HttpHeaders((byte)1);
    java.lang.String str = localStringBuilder.toString();
    Headers.checkName("Content-Disposition");
    headersBuilder.addHeader("Content-Disposition", str);
    return new FormDataPart(new Headers(headersBuilder), paramRequestBody);
  }

  /**
   * Appends key in double quotes, as a multipart header's parameter value: line breaks and
   * quotes are written as %0A, %0D and %22.
   */
  private static void appendQuotedString(StringBuilder target, java.lang.String key) {
    target.append('"');
    for (int i = 0; i < key.length(); i++) {
      char ch = key.charAt(i);
      if (ch == '\n') {
        target.append("%0A");
      } else if (ch == '\r') {
        target.append("%0D");
      } else if (ch == '"') {
        target.append("%22");
      } else {
        target.append(ch);
      }
    }
    target.append('"');
  }
}
