package libs;

import java.util.ArrayList;

/**
 * One layer of a Photoshop document: its bounds, name, section type (1 a plain layer, 2 an open
 * group, 3 a closed group) and the layers inside it.
 */
public final class LayerInfo {
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int sectionType;
    public String name;
    public ArrayList<LayerInfo> children;
}
