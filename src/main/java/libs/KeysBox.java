/*
 * A "keys" settings box whose registry maps "mdta" entries to MdtaKeyAtom. Before the base
 * entries, its body holds an 8-byte prefix made of a zero int and then the entry count, so getSize
 * adds 8 and read skips both ints.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class KeysBox extends BaseSettingsHelper {

	public KeysBox() {
		this(AtomContext.create(0L, "keys"));
	}

	public KeysBox(AtomContext kc) {
		super(kc);
		java.lang.Object defaults = BoxFactory.DEFAULTS;
		TypeRegistry registry = new HashRegistry((byte) 4);
		((HashMap) registry.types).put("mdta", MdtaKeyAtom.class);
		boxFactory = new BoxFactory(registry);
	}

	@Override
	public final void write(ByteBuffer bb) {
		bb.putInt(0);
		bb.putInt(entries.size());
		super.write(bb);
	}

	@Override
	public final int getSize() {
		return 8 + super.getSize();
	}

	@Override
	public final void read(ByteBuffer bb) {
		bb.getInt();
		bb.getInt();
		super.read(bb);
	}
}
