package libs;

import java.nio.ByteBuffer;

public class FileTypeBox extends BaseBox
 {
    public String name;
    public int count;
    public final SentinelList items = new SentinelList();

    public FileTypeBox(AtomContext context){
        super(context);
    }

    @Override
    public final void write(ByteBuffer buffer){
        buffer.put(ExifWebpUtils.toLatin1Bytes(name));
        buffer.putInt(count);
        for(Object item: items)
             buffer.put(ExifWebpUtils.toLatin1Bytes((String) item));
    }

    @Override
    public final int getSize(){
        int size = 13;
        for(Object string: items)
             size += ExifWebpUtils.toLatin1Bytes((String) string).length;
        return size;
    }

    @Override
    public final void read(ByteBuffer buffer){
        name = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
        count=  buffer.getInt();
        while(buffer.hasRemaining()){
            String val=ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
            if(val==null)
                break;
            items.linkLast(val);
        }
    }
}
