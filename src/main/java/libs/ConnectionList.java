package libs;

import java.util.ArrayList;

/**
 * The connections a UPnP connection manager currently holds, in the order they were prepared.
 */
public class ConnectionList extends ArrayList<Object> {
}
