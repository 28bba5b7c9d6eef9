package libs;

public class BitString
        extends BitStringBase

{
    /**
     * return a bit string from the passed in object
     *
     * @param obj a bit string or an object that can be converted into one.
     * @return a bit string instance, or null.
     */
    public static BitString getInstance(
            java.lang.Object obj)
    {
        // A null argument returns null, and a BitString is returned as is.
        if (obj == null || obj instanceof BitString)
        {
            return (BitString)obj;
        }
        else if (obj instanceof DataPacket)
        {
            BitStringBase der = (DataPacket)obj;
            byte[] bytes = der.data;
            return new BitString(der.padBits, bytes);
        }

        ErrorLog.fail("illegal object in getInstance: " + obj.getClass().getName());
        return null;
    }

    /**
     * return a bit string from a tagged object.
     *
     * @param obj the tagged object holding the object we want
     * @return a BIT STRING instance, or null.
     */
    public static BitString getInstance(
            Width obj)
    {
        Style o = obj.getObject();

        if (o instanceof BitString)
        {
            return getInstance(o);
        }
        else
        {
            // Any other tagged content must be an Page: the first octet is the pad-bit
            // count and the rest is the data. For example, {03, A8} gives padBits 3 and data {A8}.
            byte[] bytes = ((Page)o).getOctets();

            if (bytes.length < 1)
            {
                ErrorLog.fail("truncated BIT STRING detected");
                return null;
            }

            // The byte is sign-extended, so octets above 0x7F give a negative count.
            int padBits = bytes[0];
            byte[] data = new byte[bytes.length - 1];

            if (data.length != 0)
            {
                java.lang.System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
            }

            return new BitString(padBits, data);
        }
    }

    /**
     * @param data the octets making up the bit string.
     * @param padBits the number of extra bits at the end of the string.
     */
    public BitString(
            int     padBits,
            byte[]  data)
    {
        super(padBits, data);
    }


    @Override
    public final void writeTo(
            Media out)
    {
        byte[]  bytes = this.data;
        byte[]  copy = ByteArrays.copy(bytes);
        int     padBits = this.padBits;

        if (padBits > 0)
        {
            // Clears the unused trailing bits of the last octet in the copy only; this.data is
            // left unchanged. For example, padBits 3 turns 0xAF into 0xA8.
            copy[bytes.length - 1] &= 0xff << padBits;
        }

        byte[]  string = new byte[copy.length + 1];

        string[0] = (byte)padBits;
        java.lang.System.arraycopy(copy, 0, string, 1, copy.length);

        // Tag 3 is BIT STRING. The content is the pad-count octet followed by the data.
        out.writeEncoded(3, string);
    }

    @Override
    public final int encodedLength()
    {
        // Tag, length field, pad octet, then data. For example, 4 data bytes give 1 + 1 + 1 + 4 =
        // 7.
        return 1 + StreamSizes.varintLength(data.length + 1) + 1 + data.length;
    }
}
