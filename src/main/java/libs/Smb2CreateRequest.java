/*
 * Encodes the body of an SMB2 CREATE request; the header part is left to EncodedMessage. The
 * constructor fills defaults: impersonation 0 becomes 2, disposition 0 becomes 4, and null
 * attribute, share and context sets become empty EnumSets, while createOptions is kept as given.
 * encodeBody writes the fixed fields in order, maps the two enumerated values to wire values, then
 * appends the path as UTF-16LE.
 */
package libs;

import java.util.EnumSet;

/**
 * SMB2 CREATE request.
 */
public final class Smb2CreateRequest extends EncodedMessage {
    private static final int FIXED_LENGTH = 57;
    public final int impersonationLevel;
    public final java.util.Set<ShareAccessFlag> shareAccess;
    public final java.util.Set<FileAttributeFlag> fileAttributes;
    public final java.util.Set<CreateOptionFlag> createContexts;
    public final int disposition;
    public final java.util.Set createOptions;
    public final OpenRequest path;

    /**
     * Constructor
     *
     * @param header             SMB2 header.
     * @param sessionId          Session id.
     * @param treeId             Tree id.
     * @param impersonationLevel Impersonation level (0 is treated like 2).
     * @param createOptions      Flags written as DesiredAccess.
     * @param fileAttributes     {@link FileAttributeFlag} flags.
     * @param shareAccess        {@link ShareAccessFlag} flags.
     * @param disposition        CreateDisposition to use (0 is treated like 4).
     * @param contexts           {@link CreateOptionFlag} flags, written as CreateOptions.
     * @param path               Path to file/directory.
     */
    public Smb2CreateRequest(
        FileIdentifier header,
        long sessionId,
        long treeId,
        int impersonationLevel,
        java.util.Set createOptions,
        java.util.Set<FileAttributeFlag> fileAttributes,
        java.util.Set<ShareAccessFlag> shareAccess,
        int disposition,
        java.util.Set<CreateOptionFlag> contexts,
        OpenRequest path) {
        super(FIXED_LENGTH, header, Smb2Command.SMB2_CREATE, sessionId,
                treeId);
        this.impersonationLevel = impersonationLevel == 0 ? 2 // default impersonation
                                     : impersonationLevel;
        this.createOptions = createOptions;
        this.fileAttributes = (fileAttributes == null) ?
                EnumSet.noneOf(FileAttributeFlag.class) : fileAttributes;
        this.shareAccess = (shareAccess == null) ?
                EnumSet.noneOf(ShareAccessFlag.class) : shareAccess;
        this.disposition = (disposition == 0) ? 4 : disposition;
        this.createContexts = (contexts == null) ? EnumSet.noneOf(CreateOptionFlag.class) : contexts;
        this.path = path;
    }

    @Override
    public final void encodeBody(OutputBuffer buf) {
        // StructureSize(2)
        buf.putUInt16(command);
        // SecurityFlags(1)
        buf.putByte((byte) 0);
        // RequestedOplockLevel(1)
        buf.putByte((byte) 0);
        // ImpersonationLevel(4)
        int count=0;
        // Levels 1 to 4 are written one lower, so the default 2 goes out as 1. Any other value
        // reaches throw null, which raises a NullPointerException, so a bad level fails only when
        // encoding, not at construction.
        switch (impersonationLevel){
        	 case 1:
        	 count= 0;
             break;
        	 case 2:
        	 count= 1;
             break;
        	 case 3:
             count= 2;
             break;
        	 case 4:
             count= 3;
             break;
             default:
        	 throw null;
        }
        // count is reused for the disposition below.
        buf.putUInt32(count);

        // SmbCreateFlags(8)
        buf.putReserved(8);
        // Reserved(8)
        buf.putReserved(8);
        // DesiredAccess(4)
        buf.putUInt32(EnumLookup.toFlags(createOptions));
        // FileAttributes(4)
        buf.putUInt32(EnumLookup.toFlags(fileAttributes));
        // ShareAccess(4)
        buf.putUInt32(EnumLookup.toFlags(shareAccess));
        // CreateDisposition(4)
        switch (disposition){
    	 case 1:
    		 count= 0;
         break;
    	 case 2:
    		 count= 1;
         break;
    	 case 3:
         count= 2;
         break;
    	 case 4:
         count= 3;
         break;
    	 case 5:
    		 count= 4;
    	 break;
    	 case 6:
         count= 5;
         break;
    	 default:
    	 throw null;
    }
        // Dispositions 1 to 6 go out as 0 to 5, so the default 4 is written as 3. Other values
        // raise a NullPointerException through throw null.
        buf.putUInt32(count);
        // CreateOptions(4)
        buf.putUInt32(EnumLookup.toFlags(createContexts));

        // NameOffset(2), NameLength(2)
        int offset = command + 63;
        byte[] nameBytes;
        java.lang.String p = path.value;
        // A null or blank path writes length 0 but still appends one zero byte, so Buffer is never
        // empty. A non-blank path is encoded untrimmed.
        if ( (p == null) || (p.trim().length() == 0)) {
            buf.putUInt16(offset);
            buf.putUInt16(0);
            nameBytes = new byte[1];
        } else {
            // UTF-16LE takes two bytes for each char in the basic plane, so "dir\a.txt" (9 chars)
            // gives length 18.
            nameBytes = p.getBytes(Charsets3.UTF_16LE);
            buf.putUInt16(offset);
            buf.putUInt16(nameBytes.length);
        }

        // CreateContextsOffset(4)
        buf.putUInt32(0L);
        // CreateContextsLength(4)
        buf.putUInt32(0L);
        // Buffer(*)
        buf.putRawBytes(nameBytes.length, nameBytes);
    }
}
