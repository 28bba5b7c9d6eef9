package libs;

import java.util.Collections;
import java.util.List;

/** The transform a style mapping names with "!": the content it is laid around is left out. */
public final class ValueConstant implements ValueTransform {
    public static final ValueConstant DEFAULT = new ValueConstant();

    @Override
    public ValueNode transform(ValueNode value) {
        return new ValueNode() {
            @Override
            public List getSecond() {
                return Collections.emptyList();
            }
        };
    }
}
