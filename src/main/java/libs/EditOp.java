package libs;

/**
 * An add, remove, update or move operation on a range of list positions.
 */
public final class EditOp {

    /** Operation type */
    public byte type;

    /** Source position */
    public int from;

    /** Target position */
    public int to;

    /**
     * Compares this operation with another for equality.
     * Operations are equal if they have the same type and positions, or are moves
     * between two adjacent positions in opposite directions.
     *
     * @param obj the object to compare with this operation
     * @return true if the objects are equal, false otherwise
     */
    @Override
    public final boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EditOp.class != obj.getClass()) {
            return false;
        } else {
            EditOp o = (EditOp) obj;
            if (type != o.type) {
                return false;
            } else if (type == 8 && Math.abs(to - from) == 1 && to == o.from && from == o.to) {
                return true;
            } else if (to != o.to) {
                return false;
            } else if (from != o.from) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Computes the hash code for this operation.
     *
     * @return the hash code value for this object
     */
    @Override
    public final int hashCode() {
        // For example, type 1, from 2, to 3 gives (31 + 2) * 31 + 3 = 1026.
        return (type * 31 + from) * 31 + to;
    }

    /**
     * Returns a string representation of this operation.
     * The string includes the operation type, from position, and to position.
     *
     * @return a string representation of this object
     */
    @Override
    public final java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        // The identity hash makes two equal operations print differently, which tells instances
        // apart in logs.
        sb.append(Integer.toHexString(java.lang.System.identityHashCode(this)));
        sb.append("[");
        switch (type) {
            case 1:
                sb.append("add");
                break;
            case 2:
                sb.append("rm");
                break;
            case 4:
                sb.append("up");
                break;
            case 8:
                sb.append("mv");
                break;
            default:
                sb.append("??");
                break;
        }
        // Labels s: and c: carry from and to respectively.
        sb.append(",s:").append(from).append("c:");
        return IntFormatter.appendWithSuffix(to, ",p:null]", sb);
    }
}
