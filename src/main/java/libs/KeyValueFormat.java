package libs;

/**
 * Builds settings text of key=value lines.
 */
public abstract class KeyValueFormat {

    /**
     * Starts the text with two values and the key of the third: key1 value1 key2 value2 key3,
     * for example "animation=1\norientation=0\nduration=". The caller appends the rest.
     */
    public static StringBuilder begin(int value1, int value2, String key1, String key2, String key3) {
        return new StringBuilder().append(key1).append(value1).append(key2).append(value2).append(key3);
    }
}
