package libs;

import java.util.List;

/** The HTML rows of a table (thead and tbody as its header rows call for), made when asked. */
public final class SelectorArgs extends ValueNode {
    public final MultiTypeHolder holder;
    public final TableSelector table;
    public final RowFlag context;

    public SelectorArgs(MultiTypeHolder holder, TableSelector table, RowFlag context) {
        this.holder = holder;
        this.table = table;
        this.context = context;
    }

    @Override
    public List getSecond() {
        return (List) new MultiTask(this.holder, this.table, this.context).get();
    }
}
