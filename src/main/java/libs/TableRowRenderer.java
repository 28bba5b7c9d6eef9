/*
 * Renders items with the RenderEngine held in context.value, combines SingletonValue.INSTANCE with
 * the rendered list, and returns one "tr" record with an empty attribute map around them.
 */
package libs;

import java.util.Collections;

/** Renders its items as a single table row. */
public final class TableRowRenderer implements ItemListSource, ChildListSource {
	public final java.util.List items;
	public final boolean flag;

	public TableRowRenderer(java.util.List items, boolean flag) {
		this.items = items;
		this.flag = flag;
	}

	@Override
	public final java.util.List getItems() {
		return this.items;
	}

	@Override
	public final java.util.List listItems(MultiTypeHolder context,
			java.lang.Object variables) {
		// context.value must be a RenderEngine and variables a RowFlag, or these casts throw
		// ClassCastException.
		RowFlag variables2 = (RowFlag) variables;
		RenderEngine engine = (RenderEngine) context.value;
		java.util.List rendered = engine.renderAll(getItems(), variables2);
		java.util.List result = ChunkHeader2.concat(
				Collections.singletonList(SingletonValue.INSTANCE),
				rendered);
		return Collections.singletonList(ByteCodec2.newUnsafeRecord("tr",
				Collections.EMPTY_MAP, result));
	}
}
