/*
 * Translates an archive position into a StreamSlice and may throw IOException.
 */
package libs;

public interface PositionMapper {
   StreamSlice map(long archivePosition) throws java.io.IOException;
}
