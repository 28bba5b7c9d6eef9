package libs;

import java.util.Collections;

public final class ListLookup implements ItemListSource
{
	public final DocxValue firstCodec;
	public final DocxValue secondCodec;
	public final StreamProvider target;

	public ListLookup(final DocxValue keyProvider, final DocxValue items, final StreamProvider indexer)
	{
		firstCodec = keyProvider;
		secondCodec = items;
		target = indexer;
	}

	/**
	 * Maps secondCodec through a MultiTask of kind 11. A null result becomes the immutable
	 * empty list, and item is not consulted.
	 */
	@Override
	public final java.util.List listItems(final MultiTypeHolder controller, final java.lang.Object item)
	{
		MultiTask callback = new MultiTask(controller, this, (byte) 11);
		DocxValue valKey = secondCodec.map(callback);
		java.util.List auths = valKey.value == null ?
				Collections.EMPTY_LIST : (java.util.List) valKey.value;
		return auths;
	}
}
