package libs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.Test;

/** The HPACK Huffman decoding tree, walked a byte at a time over the examples of RFC 7541 Appendix C. */
public class HpackHuffmanTest {

    /** Decodes as HTTP/2 peers do: whole bytes through inner nodes, then the tail bits; the rest is padding. */
    private static String decode(String hex) {
        byte[] in = HexFormat.of().parseHex(hex);
        HuffmanNode root = HuffmanCodec.instance.root;
        HuffmanNode node = root;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current = 0;
        int bits = 0;
        for (byte b : in) {
            current = current << 8 | b & 0xFF;
            bits += 8;
            while (bits >= 8) {
                node = ((HuffmanNode[]) node.children)[current >>> bits - 8 & 0xFF];
                if (node.children == null) {
                    out.write(node.symbol);
                    bits -= node.terminalBits;
                    node = root;
                } else {
                    bits -= 8;
                }
            }
        }
        while (bits > 0) {
            HuffmanNode next = ((HuffmanNode[]) node.children)[current << 8 - bits & 0xFF];
            if (next.children != null || next.terminalBits > bits) break;
            out.write(next.symbol);
            bits -= next.terminalBits;
            node = root;
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void rfc7541ExamplesDecode() {
        assertEquals("www.example.com", decode("f1e3c2e5f23a6ba0ab90f4ff"));
        assertEquals("no-cache", decode("a8eb10649cbf"));
        assertEquals("custom-value", decode("25a849e95bb8e8b4bf"));
        assertEquals("302", decode("6402"));
        assertEquals("Mon, 21 Oct 2013 20:13:21 GMT", decode("d07abe941054d444a8200595040b8166e082a62d1bff"));
        assertEquals("https://www.example.com", decode("9d29ad171863c78f0b97c8e9ae82ae43d3"));
    }
}
