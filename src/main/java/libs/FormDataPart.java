package libs;

public final class FormDataPart {
  public final nc1 headers;
  public final oo1 body;

  public FormDataPart(nc1 paramHeaders, oo1 paramRequestBody) {
    headers = paramHeaders;
    body = paramRequestBody;
  }

  /**
   * Builds a part whose only header is Content-Disposition; the body is stored as given.
   */
  public static FormDataPart create(java.lang.String paramString1, java.lang.String paramString2, oo1 paramRequestBody) {
    StringBuilder localStringBuilder = new StringBuilder("form-data; name=");
    wj2.Yes(localStringBuilder, paramString1);
    // A filename parameter is appended only when a filename is given, so a null filename yields
    // the name parameter alone.
    if (paramString2 != null) {
      localStringBuilder.append("; filename=");
      wj2.Yes(localStringBuilder, paramString2);
    }
    rs headersBuilder = new rs((byte)1);
    java.lang.String str = localStringBuilder.toString();
    nc1.a("Content-Disposition");
    headersBuilder.d("Content-Disposition", str);
    return new FormDataPart(new nc1(headersBuilder), paramRequestBody);
  }
}
