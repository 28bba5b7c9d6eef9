/*
 * Interface whose single method hands out a CodecBase.
 */
package libs;

public interface Provider2 {
    CodecBase get();
}
