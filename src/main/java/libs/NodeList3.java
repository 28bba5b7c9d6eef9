/*
 * Holds a node list that starts empty, first and last TiffDataType references, and low and high
 * indices that both start at -1.
 */
package libs;

import java.util.ArrayList;

public final class NodeList3
{

    public final ArrayList nodes;
    public TiffDataType first;
    public TiffDataType last;
    public int lowIndex;
    public int highIndex;

    public NodeList3(byte byte0)
    {
        nodes = new ArrayList();
        lowIndex = -1;
        highIndex = -1;
    }
}
