package libs;

/** A box of an MP4 file that holds other boxes, made by its creator as they are read. */
public class ContainerBox extends BaseBox {
    /** The boxes inside, in file order. */
    public final ItemList children = new ItemList();
    /** Makes the boxes inside as they are read. */
    public BoxCreator creator;

    public ContainerBox(BoxHeader header) {
        super(header);
        if (this.children.items == null) {
            this.children.items = new java.util.ArrayList();
        }
    }

    /** Puts the box in place of the boxes of its type inside this one, or adds it when there are none. */
    public void replaceChild(BaseBox box) {
        java.util.ArrayList items = this.children.items;
        int at = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (box.header.type.equals(((BaseBox) items.get(i)).header.type)) {
                items.remove(i);
                at = i;
            }
        }
        if (at < 0) {
            items.add(box);
        } else {
            items.add(at, box);
        }
    }

    /** The first box of the type and class directly inside the container, or null. */
    public static BaseBox findChild(ContainerBox container, Class boxClass, String type) {
        return findPath(container, boxClass, new String[] {type});
    }

    /** The first box of the class reached from the container through boxes of the types in the path, or null. */
    public static BaseBox findPath(ContainerBox container, Class boxClass, String[] path) {
        ContainerBox current = container;
        for (int depth = 0; depth < path.length; depth++) {
            BaseBox found = null;
            for (Object item : current.children) {
                BaseBox box = (BaseBox) item;
                if (path[depth].equals(box.header.type)) {
                    found = box;
                    break;
                }
            }
            if (found == null) {
                return null;
            }
            if (depth == path.length - 1) {
                return boxClass.isInstance(found) ? found : null;
            }
            if (!(found instanceof ContainerBox)) {
                return null;
            }
            current = (ContainerBox) found;
        }
        return null;
    }
}
