package libs;

import java.nio.ByteBuffer;

/**
 * A "data" box of an MP4 item list: the type of the value, its locale and its bytes.
 */
public final class DataBox extends BaseBox {
    public int type;
    public int locale;
    public byte[] data;

    public DataBox(int type, int locale, byte[] data) {
        super(BoxHeader.create(0L, "data"));
        this.type = type;
        this.locale = locale;
        this.data = data;
    }

    /** The type, the locale, then the value's bytes. */
    @Override
    public void write(ByteBuffer out) {
        out.putInt(type);
        out.putInt(locale);
        out.put(data);
    }

    @Override
    public int getSize() {
        return 16 + data.length;
    }

    @Override
    public void read(ByteBuffer in) {
        type = in.getInt();
        locale = in.getInt();
        data = new byte[in.remaining()];
        in.get(data);
    }
}
