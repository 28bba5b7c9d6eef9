package libs;

import java.util.ArrayList;

/**
 * The folders a platform keeps its font files in.
 */
public interface FontDirectories {

    /** The font folders that exist (java.io.File), most specific first. */
    ArrayList getDirectories();
}
