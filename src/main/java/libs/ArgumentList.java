package libs;

import java.util.ArrayList;

/**
 * The ArgumentHolders of an action. The byte only tells the lists apart.
 */
public final class ArgumentList extends ArrayList {
    public final byte kind;

    public ArgumentList(byte kind) {
        this.kind = kind;
    }

    /**
     * Copies each value of the given list onto this list's argument of the same name.
     *
     * @throws IllegalArgumentException when a returned argument has no counterpart here
     */
    public final void assignValues(ArgumentList values) {
        for (int i = 0, n = values.size(); i < n; i++) {
            ArgumentHolder source = (ArgumentHolder) values.get(i);
            String name = source.getName();
            ArgumentHolder target = null;
            for (int j = 0, m = size(); j < m; j++) {
                ArgumentHolder arg = (ArgumentHolder) get(j);
                if (name != null && name.equals(arg.getName())) {
                    target = arg;
                    break;
                }
            }
            if (target == null) {
                throw new IllegalArgumentException("Argument " + name + " not found");
            }
            target.setValue(source.getValue().text);
        }
    }
}
