package libs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import exceptions.NotExistsException;
import exceptions.UnauthorizedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud client's response (see BaseHttp.executeAuthorized): status, headers, the body as text
 * and as a stream, with helpers that read it as JSON or turn a failure into an exception.
 */
public final class CloudResponse {

    public final byte kind;
    /** The status code; -1 until the response has been read. */
    public int code;
    /** The status line's message ("Not Found"). */
    public String message;
    /** The response this was read from. */
    public Object response;
    /** The headers of the response. */
    public Headers headers;
    /** The body as text, or null when there was none. */
    public String body;
    /** The body's length as the server gave it, or -1. */
    public long length;
    /** The body as a stream; closing it ends the operation. */
    public ResponseStream stream;
    private JSONObject json;

    public CloudResponse(byte kind) {
        this.kind = kind;
        this.length = -1L;
    }

    /** The body as a JSON object; an empty body gives an empty object. */
    public JSONObject getJson() throws JSONException {
        if (this.json == null) {
            this.json = StringUtils2.isEmpty(this.body) ? new JSONObject() : new JSONObject(this.body);
        }
        return this.json;
    }

    public JSONObject json() throws JSONException {
        return getJson();
    }

    /** The named object of the JSON body, or null. */
    public JSONObject jsonObject(String name) throws JSONException {
        return getJson().optJSONObject(name);
    }

    /** The named string of the JSON body, or "". */
    public String optString(String name) throws JSONException {
        return getJson().optString(name);
    }

    /** The body as text ("" when there was none). */
    public String getBody() {
        return this.body == null ? "" : this.body;
    }

    public String getText() {
        return getBody();
    }

    public String string() {
        return getBody();
    }

    /** The value of the named header, or null. */
    public String getHeader(String name) {
        return this.headers == null ? null : this.headers.get(name);
    }

    /** Whether the request failed: no response read, or a status of 400 and up. */
    public boolean isError() {
        return this.code < 0 || this.code >= 400;
    }

    public boolean isFailed() {
        return isError();
    }

    /**
     * The failure's message: the JSON body's error message where it gives one, else the status
     * code and message.
     */
    public String getErrorMessage() {
        try {
            JSONObject j = getJson();
            Object error = j.opt("error");
            if (error instanceof JSONObject) {
                String m = ((JSONObject) error).optString("message");
                if (!m.isEmpty()) {
                    return m;
                }
            }
            String m = j.optString("error_description", j.optString("message"));
            if (!m.isEmpty()) {
                return m;
            }
            if (error instanceof String) {
                return (String) error;
            }
        } catch (JSONException e) {
            // not JSON: the status line is the message
        }
        return this.code + " " + (this.message == null ? "" : this.message);
    }

    /**
     * The failure as an exception: 401 and 403 give UnauthorizedException, 404
     * NotExistsException, others HttpStatusException.
     */
    public Exception toException() {
        String m = getErrorMessage();
        switch (this.code) {
            case 401:
            case 403:
                return new UnauthorizedException(m);
            case 404:
                return new NotExistsException(m);
            default:
                return new HttpStatusException(this.code, m);
        }
    }

    /** The body as a stream. */
    public ResponseStream toStream() {
        if (!this.stream.hasBody()) {
            this.stream.open(new ByteArrayInputStream(getBody().getBytes(StandardCharsets.ISO_8859_1)));
        }
        return this.stream;
    }

    public InputStream getStream() {
        return toStream();
    }

    /** The body as an image or thumbnail stream, with the Content-Type as its MIME type. */
    public ThumbnailResult getThumbnail() {
        return new ThumbnailResult(toStream(), getHeader("Content-Type"));
    }

    public ThumbnailResult toThumbnail() {
        return getThumbnail();
    }

    public ThumbnailResult toImage() {
        return getThumbnail();
    }

    public ThumbnailResult stream() {
        return getThumbnail();
    }

    /** Drops the body and ends the operation. */
    public void close() {
        if (this.stream != null) {
            try {
                this.stream.close();
            } catch (java.io.IOException e) {
                // the operation has ended either way
            }
        }
    }

    public void discard() {
        close();
    }

    public void release() {
        close();
    }

    @Override
    public String toString() {
        return this.code + " " + this.message;
    }

    /** Same as {@link #isError()}. */
    public boolean isUnauthorized() { return isError(); }

    /** Same as {@link #getErrorMessage()}. */
    public String getMessage() { return getErrorMessage(); }
}
