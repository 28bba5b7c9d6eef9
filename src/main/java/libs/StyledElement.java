package libs;

import java.util.List;

/** A document element made of runs, such as a styled run of text. */
public interface StyledElement {
    List getRuns();
}
