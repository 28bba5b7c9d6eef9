/*
 * Provides file-like calls on a wrapped value by invoking that value's methods by name through
 * FeatureFlags.callMethod. It also wraps raw JSON values for child lookup and JSON text. Every
 * reflective call goes through invoke, which turns any failure into null. Methods returning
 * objects therefore yield null on failure, while those returning boolean, int or long throw
 * NullPointerException when unboxing. File results are wrapped again with kind 3; kind 0 marks
 * JSON values and kind 2 an event payload.
 */
package libs;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

// Wraps a JSON value or an object whose file methods are called by name.
public final class FileProxy {
    public final byte kind;
    public final java.lang.Object value;

    public FileProxy(java.lang.Object target, byte type) {
        this.kind = type;
        this.value = target;
    }

    // Checks that the value matches the data type of the event.
    public FileProxy(EventType type, java.lang.Object obj) {
        this.kind = 2;
        Class<?> expected = type.payloadClass;
        if (!expected.isAssignableFrom(obj.getClass())) {
            // If raise returns instead of throwing, throw null still ends construction with a
            // NullPointerException; a null obj already fails at getClass.
            Errors.raise("Data type ", obj.getClass(), " does not match type for event ", expected);
            throw null;
        }
        this.value = obj;
    }

    // Reflects method: int buffer()
    public int bufferSize() {
        // Unboxing the null result of a failed call throws NullPointerException.
        return (Integer) invoke("buffer", null, null);
    }

    /** Other name of {@link #bufferSize}. */
    public int getBufferSize() { return bufferSize(); }

    // Reflects method: createTempFile(String, String, String)
    public FileProxy createTempFile(java.lang.String prefix, java.lang.String suffix, FileProxy dir) {
        Class<?>[] sig = {java.lang.String.class, java.lang.String.class, java.lang.String.class};
        // The directory is passed as its path string, so a null dir throws NullPointerException
        // here.
        java.lang.Object[] args = {prefix, suffix, dir.getPath()};
        return new FileProxy(invoke("createTempFile", sig, args), (byte) 3);
    }

    // boolean delete()
    public boolean delete() {
        return (Boolean) invoke("delete", null, null);
    }

    // boolean exists()
    public boolean exists() {
        return (Boolean) invoke("exists", null, null);
    }

    // String getExtension()
    public java.lang.String getExtension() {
        return (java.lang.String) invoke("extension", null, null);
    }

    // FileProxy getChild(String name)
    public FileProxy getChild(java.lang.String name) {
        if (value instanceof JSONObject) {
            // opt gives null for a missing key, so only keys that are present get wrapped,
            // including ones holding JSONObject.NULL.
            java.lang.Object res = ((JSONObject) value).opt(name);
            if (res != null) {
                return new FileProxy(res, (byte) 0);
            }
        }
        // A value that is not a JSONObject, such as a JSONArray or a string, has no children and
        // gives null.
        return null;
    }

    // byte[] readBytes()
    public byte[] readBytes() {
        return (byte[]) invoke("bytes", new Class<?>[]{long.class}, new java.lang.Object[]{0L});
    }

    // Calls the named method on the wrapped value; null on any failure
    public java.lang.Object invoke(java.lang.String methodName, Class<?>[] paramTypes, java.lang.Object[] args) {
        try {
            // Catching Throwable also swallows errors raised inside the target method, so callers
            // see only null.
            return FeatureFlags.callMethod(value, methodName, paramTypes, args);
        } catch (Throwable t) {
            return null;
        }
    }

    // InputStream openStream(long offset)
    public InputStream openStream(long off) {
        return (InputStream) invoke("stream", new Class<?>[]{long.class}, new java.lang.Object[]{off});
    }

    // String getName()
    public java.lang.String getName() {
        return (java.lang.String) invoke("name", null, null);
    }

    // FileProxy getParentFile()
    public FileProxy getParentFile() {
        return new FileProxy(invoke("parentFile", null, null), (byte) 3);
    }

    // String getPath()
    public java.lang.String getPath() {
        return (java.lang.String) invoke("path", null, null);
    }

    // Opens random access file with given mode
    public ReflectiveFileAccess openRandomAccess(java.lang.String mode) {
        java.lang.Object o = invoke("randomAccessFile",
                new Class<?>[]{java.lang.String.class}, new java.lang.Object[]{mode});
        // The accessor is built even when the call failed, in which case its target is null.
        ReflectiveFileAccess acc = new ReflectiveFileAccess((byte) 2);
        acc.target = o;
        return acc;
    }

    // long getSize()
    public long getSize() {
        return (Long) invoke("size", null, null);
    }

    // FileProxy resolveFile(String folder, String name)
    public FileProxy resolveFile(java.lang.String folder, java.lang.String name) {
        // The folder and name are joined into one path string before the call.
        java.lang.String full = StringUtils2.joinPath(folder, name);
        return new FileProxy(invoke("newFile",
                new Class<?>[]{java.lang.String.class}, new java.lang.Object[]{full}), (byte) 3);
    }

    // boolean renameTo(FileProxy f)
    public boolean renameTo(FileProxy dest) {
        // Only the destination's name is passed, not its full path.
        return (Boolean) invoke("renameTo",
                new Class<?>[]{java.lang.String.class}, new java.lang.Object[]{dest.getName()});
    }

    @Override
    public java.lang.String toString() {
        if (kind == 0) {
            java.lang.Object v = value;
            if (v instanceof JSONObject) {
                return ((JSONObject) v).toString();
            }
            if (v instanceof JSONArray) {
                return ((JSONArray) v).toString();
            }
            if (v == JSONObject.NULL) {
                return "null";
            }
            if (v instanceof java.lang.String) {
                // Backslashes are escaped first so that the backslashes added for later characters
                // are not doubled again; for example, a"b is written as "a\"b".
                return "\"" + ((java.lang.String) v)
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\b", "\\b")
                        .replace("\f", "\\f")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r")
                        .replace("\t", "\\t") + "\"";
            }
            return java.lang.String.valueOf(v);
        }
        // Values of other kinds use Object's identity text, not their own toString.
        return super.toString();
    }
}
