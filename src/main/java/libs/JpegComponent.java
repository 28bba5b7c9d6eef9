/*
 * Describes one JPEG frame component by its id, its packed sampling factors and its quantization
 * table number, with a readable toString.
 */
package libs;

import java.io.Serializable;

public final class JpegComponent implements Serializable {
    public final int componentId;
    public final int samplingFactors;
    public final int quantTable;

    public JpegComponent(int componentId, int samplingFactors, int quantTable) {
        this.componentId = componentId;
        this.samplingFactors = samplingFactors;
        this.quantTable = quantTable;
    }

    @Override
    public final java.lang.String toString() {
        // The high nibble of samplingFactors is the horizontal factor and the low nibble the
        // vertical one; for example, 0x21 prints 2 horiz/1 vert.
        return java.lang.String.format("Quantization table %d, Sampling factors %d horiz/%d vert", new java.lang.Object[]{Integer.valueOf(this.quantTable), Integer.valueOf((this.samplingFactors >> 4) & 15), Integer.valueOf(this.samplingFactors & 15)});
    }
}
