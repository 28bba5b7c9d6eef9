/*
 * Joins a parent directory and a name into one path string while keeping both parts. Equality and
 * hashing use only the joined path.
 */
package libs;

public final class FilePath {
    public final String name;
    public final String parent;
    public final String path;

    /**
     * A name starting with "/" is used as is; otherwise it is joined to the parent, and an empty
     * parent leaves it unchanged. For example, ("/a", "b") and ("/a/", "b") both give "/a/b",
     * while ("", "b") gives "b". The name field keeps the name as passed in.
     */
    public FilePath(String parent, String name) {
        this.parent = parent;
        this.name = name;
        if (!name.startsWith("/")) {
            if (parent.endsWith("/")) {
                name = parent.concat(name);
            } else if (!parent.isEmpty()) {
                name = BuilderUtil.concat(parent, "/", name);
            }
        }
        if (!"/".equals(name) && name.endsWith("/")) {
            name = StringHelper.trimEnds(1, 0, name);
        }
        this.path = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof FilePath) {
            return this.path.equals(((FilePath) other).path);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[parent=");
        sb.append(this.parent);
        sb.append("; name=");
        sb.append(this.name);
        sb.append("; path=");
        return StringHelper.appendTwo(sb, this.path, "]");
    }
}
