/*
 * Splits one Ogg page's payload into packets by walking its segment table, where a run of 255
 * lacing values ends at the first value below 255. Each next() call reads segments from
 * startSegment, copies their bytes from startData on, puts any Packet passed in as continued in
 * front, and advances both cursors. A packet whose final segment is 255 comes back as a plain
 * Packet to carry into the next page; others come back as HeaderPacket tagged with the page and
 * stream flags.
 */
package libs;

import java.util.Iterator;

public final class ChunkIterator implements Iterator {
    public final OggPage pageFlags;
    public int startSegment;
    public int startData;
    public Packet continued;

    public ChunkIterator(OggPage pageFlags, Packet continued) {
        this.pageFlags = pageFlags;
        startSegment = 0;
        startData = 0;
        this.continued = continued;
    }

    @Override
    public boolean hasNext() {
        // A page with zero segments still yields one empty packet; next() then moves startSegment
        // to 1 so this turns false.
        return startSegment < pageFlags.segmentCount || (startSegment == 0 && pageFlags.segmentCount == 0);
    }

    @Override
    public java.lang.Object next() {
        int endSegment = startSegment;

        int packetLength = 0;
        int packetSegments = 0;
        boolean packetToBeContinued = false;
        while (endSegment < pageFlags.segmentCount) {
            int segmentLength = pageFlags.segmentTable[endSegment];
            // Table bytes are signed in Java; masking turns -1 back into 255.
            if (segmentLength < 0) {
                segmentLength &= 0xFF;
            }
            packetLength += segmentLength;
            packetSegments += 1;
            if (segmentLength < 255) {
                break;
            } else if (endSegment == pageFlags.segmentCount - 1 && segmentLength == 255) {
                packetToBeContinued = true;
            }
            endSegment += 1;
        }
        int packetOffset = startData;

        byte[] packetBuff = new byte[packetLength];
        int offset = startSegment;
        while (offset < startSegment + packetSegments) {
            int segmentLength = pageFlags.segmentTable[offset];
            if (segmentLength < 0) {
                segmentLength &= 0xFF;
            }
            // Every segment but the last in a packet is full, so segment k starts k*255 bytes into
            // the packet.
            final int segmentOffset = (offset - startSegment) * 255;
            java.lang.System.arraycopy(pageFlags.data, packetOffset + segmentOffset, packetBuff, segmentOffset, segmentLength);
            offset += 1;
        }

        Packet result_packet;
        if (continued != null) {

            byte[] prevBuff = continued.data;
            byte[] newBuff = new byte[prevBuff.length + packetLength];
            java.lang.System.arraycopy(prevBuff, 0, newBuff, 0, prevBuff.length);
            java.lang.System.arraycopy(packetBuff, 0, newBuff, prevBuff.length, packetLength);
            continued = null;
            packetBuff = newBuff;
        }
        if (packetToBeContinued) {

            result_packet = new Packet((byte) 0, packetBuff);
        } else {

            boolean isHeader = pageFlags.beginOfStream && startSegment == 0;
            boolean isEOS = pageFlags.endOfStream && startSegment + packetSegments == pageFlags.segmentCount;
            HeaderPacket packet = new HeaderPacket((byte) 0, packetBuff);
            packet.page = pageFlags;
            packet.beginOfStream = isHeader;
            packet.endOfStream = isEOS;
            result_packet = packet;
        }
        startSegment += packetSegments;
        startData += packetLength;

        // allow pages with no packets
        if (startSegment == 0) {
            startSegment = 1;
        }

        return result_packet;
    }

    @Override
    public void remove() {
        throw new IllegalStateException("Remove not supported");
    }
}
