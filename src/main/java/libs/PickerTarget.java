package libs;

/**
 * What a colour wheel reports its colour to.
 */
public interface PickerTarget {
}
