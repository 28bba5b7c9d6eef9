package libs;

import java.util.List;

/** The HTML nodes of a run's content, made when asked by the renderer the holder carries. */
public final class RunContentSource extends ValueNode {
    public final MultiTypeHolder holder;
    public final StyledRunBuilder run;
    public final RowFlag context;
    public final byte kind;

    public RunContentSource(MultiTypeHolder holder, StyledRunBuilder run, RowFlag context, byte kind) {
        this.holder = holder;
        this.run = run;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public List getSecond() {
        return ((RenderEngine) this.holder.value).renderAll(this.run.getRuns(), this.context);
    }
}
