package libs;

/**
 * What a name filter is given beside the name it decides on (see CipherSpec3.accept); the
 * filters here decide on the name alone.
 */
public interface FilterContext {
}
