package libs;

/** Makes the box object for a box header read from an MP4 file. */
public interface BoxCreator {
    BaseBox newBox(BoxHeader header);
}
