/*
 * Writes each string given to execute to a chunked output stream as UTF-8 bytes. An XML
 * declaration goes in front of the first string unless it already starts with one.
 */
package libs;

public final class XmlResponseWriter implements Action3
{
    public final ChunkedOutputStream2 output;
    public boolean headerWritten;
    public String xml;

    public XmlResponseWriter(HttpResponse httpserverresponse, ChunkedOutputStream2 streamout)
    {
        output = streamout;
    }

    @Override
    public final boolean execute(Object... aobj)
    {
        xml = (String)aobj[0];
        // headerWritten becomes true after the first call whatever happens, so every later piece
        // is written exactly as given.
        if (!headerWritten && !xml.startsWith("<?xml "))
        {
            xml = (new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")).append(xml).toString();
        }
        headerWritten = true;
        try
        {
            ChunkedOutputStream stream = output;
            byte abyte0[] = StringUtils2.getBytesOrDefault(xml, "UTF-8");
            stream.write(abyte0, 0, abyte0.length);
        }
        catch (Throwable throwable1)
        {
            // A write failure is logged and reported as false rather than thrown.
            AppLog.errorFormat("HTTPServer", "Write failed", StringUtils2.stackTraceOf(throwable1));
            return false;
        }
        return true;
    }

}
