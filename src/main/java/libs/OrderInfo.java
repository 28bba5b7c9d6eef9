package libs;

/**
 * Where an entry stands in an order the user gave it, apart from its name, size and time: the
 * number (a time in ms for lists ordered by when they were added) its list sorts and groups by.
 */
public final class OrderInfo {

    /** The entry's number in the order; lists ordered by time hold a time in ms. */
    public long orderNum;

    public OrderInfo(long orderNum) {
        this.orderNum = orderNum;
    }
}
