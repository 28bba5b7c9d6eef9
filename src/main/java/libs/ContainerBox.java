package libs;

/** A box of an MP4 file that holds other boxes, made by its creator as they are read. */
public class ContainerBox extends BaseBox {
    /** The boxes inside, in file order. */
    public final ItemList children = new ItemList();
    /** Makes the boxes inside as they are read. */
    public BoxCreator creator;

    public ContainerBox(BoxHeader header) {
        super(header);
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
