package libs;

/** The header of an MP4 box, kept by the box read from it. */
public interface BoxInfo {
}
