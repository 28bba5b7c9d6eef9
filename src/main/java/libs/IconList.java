package libs;

import java.util.ArrayList;

/**
 * The icons a UPnP device lists in its description's iconList, each a {@link DeviceIcon}, in the
 * order the description gives them.
 */
public final class IconList extends ArrayList {
}
