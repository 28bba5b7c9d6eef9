/*
 * Logs through AppLog under a per-instance tag, with a verbose flag, and also acts as a
 * ZipEntryMatcher. The tag and flag come from a constructor, either given directly or parsed from
 * a byte array with a "book" or "alis" header. Most logging methods are silent unless verbose is
 * set, while info and its format variants log regardless. The varargs methods build their text
 * through format, which fills "{}" placeholders in order.
 */
package libs;

import java.util.Arrays;
import java.util.StringTokenizer;

public final class TaggedLogger implements ZipEntryMatcher {
    public java.lang.String tag;
    public boolean verbose;

    public TaggedLogger(boolean isVerbose) {
        this.tag = "SFTPExplorer";
        this.verbose = isVerbose;
    }

    /**
     * verbose keeps its default of false, so only the info methods produce output from this
     * instance.
     */
    public TaggedLogger(java.lang.String logTag) {
        this.tag = logTag;
    }

    public TaggedLogger(java.lang.String logTag, boolean isVerbose) {
        this.verbose = isVerbose;
        this.tag = logTag;
    }

    /**
     * Input under 56 bytes or with an unrecognised header leaves tag null and verbose false; a
     * parse exception keeps whatever was already set.
     */
    public TaggedLogger(byte[] data) {
        if (data.length < 56) {
            return;
        }
        if (data[0] == 98 && data[1] == 111 && data[2] == 111 && data[3] == 107) {
            // "book" header: locate the record table and read its entries
            try {
                // The record base offset falls back to 48 when the stored value is out of range;
                // for example, a stored 10 or a value past the array end both become 48.
                int base = CancelChecks.readInt(16, data);
                if (base < 48 || base > data.length) {
                    base = 48;
                }
                int tableOffset = -1;
                // Scans 4-byte steps from offset 16 for the first position whose following int is
                // -2. The upper bound keeps the later count read at tableOffset + 16 inside the
                // array.
                for (int pos = 16; pos < data.length - 24; pos += 4) {
                    if (CancelChecks.readInt(pos + 4, data) == -2) {
                        tableOffset = pos;
                        break;
                    }
                }
                // The scan starts at 16, so only the -1 "not found" value reaches this test.
                if (tableOffset <= 0) {
                    return;
                }
                int count = CancelChecks.readInt(tableOffset + 16, data);
                int entriesStart = tableOffset + 20;
                for (int index = 0; index < count; index++) {
                    // Entries are 12 bytes each, holding a type at +0 and a base-relative record
                    // offset at +4. For example, with tableOffset 100, index 2 sits at 120 + 120 =
                    // 240. The first entry that would run past the end stops the whole parse.
                    int entry = (index * 12) + entriesStart;
                    if (entry + 12 > data.length) {
                        return;
                    }
                    int entryType = CancelChecks.readInt(entry, data);
                    // Each record starts with a length at +0 and a type at +4, and its payload
                    // follows at +8.
                    int record = base + CancelChecks.readInt(entry + 4, data);
                    int payload = record + 8;
                    if (payload <= data.length) {
                        int recordLength = CancelChecks.readInt(record, data);
                        int recordType = CancelChecks.readInt(record + 4, data);
                        if (entryType == 4112 && recordType == 513 && recordLength >= 8) {
                            if (record + 16 <= data.length) {
                                // Only the bit with value 2 of the unsigned payload word is used.
                                // The record + 16 check requires eight payload bytes to be
                                // present.
                                this.verbose = (CancelChecks.readUInt(payload, data) & 2L) != 0L;
                            }
                        }
                        if (entryType == 4100 && recordType == 1537) {
                            StringBuilder sb = new StringBuilder();
                            // The payload is a list of 4-byte base-relative pointers, one per
                            // part. Each pointed-to record must have type 257 and fit in the
                            // array. Non-empty texts are joined with a leading "/", so parts "a"
                            // and "b" give "/a/b".
                            int partCount = recordLength / 4;
                            for (int part = 0; part < partCount; part++) {
                                int pointer = (part * 4) + payload;
                                if (pointer + 4 > data.length) {
                                    break;
                                }
                                int partRecord = base + CancelChecks.readInt(pointer, data);
                                int partData = partRecord + 8;
                                if (partData <= data.length) {
                                    int partLength = CancelChecks.readInt(partRecord, data);
                                    if (CancelChecks.readInt(partRecord + 4, data) == 257 && partData + partLength <= data.length) {
                                        java.lang.String text = new java.lang.String(data, partData, partLength, Charsets.DEFAULT);
                                        if (!text.isEmpty()) {
                                            sb.append("/");
                                            sb.append(text);
                                        }
                                    }
                                }
                            }
                            // tag is replaced only when at least one part was read.
                            if (sb.length() > 0) {
                                this.tag = sb.toString();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return;
        }
        if (data.length <= 72 || data[0] != 97 || data[1] != 108 || data[2] != 105 || data[3] != 115) {
            return;
        }
        // "alis" header: walk the tagged fields that follow the fixed part
        try {
            // Masking with 1 keeps only the low bit of byte 19; byte 18 is shifted clear of the
            // mask.
            this.verbose = ((((data[18] & 255) << 8) | (data[19] & 255)) & 1) != 0;
            int pos = 72;
            while (pos + 4 <= data.length) {
                // Each field header is a big-endian 16-bit type followed by a 16-bit length,
                // starting at offset 72.
                int fieldType = ((data[pos] & 255) << 8) | (data[pos + 1] & 255);
                int fieldLength = ((data[pos + 2] & 255) << 8) | (data[pos + 3] & 255);
                if (fieldType == 65535) {
                    break;
                }
                if (fieldType == 18 && pos + 4 + fieldLength <= data.length) {
                    this.tag = new java.lang.String(data, pos + 4, fieldLength, Charsets.DEFAULT);
                    break;
                }
                // The step skips the 4-byte header, the data, and one pad byte when the length is
                // odd. For example, a length of 5 advances pos by 10.
                pos += fieldLength + 4 + (fieldLength % 2);
            }
            // tag is still null here only when no type-18 field fitted. The fallback then reads a
            // length byte at 46 and that many bytes from 47; a length of 5 needs at least 52
            // bytes.
            if (this.tag == null) {
                int nameLength = data[46] & 255;
                if (nameLength <= 0 || nameLength + 47 > data.length) {
                    return;
                }
                this.tag = new java.lang.String(data, 47, nameLength, Charsets.DEFAULT);
            }
        } catch (Exception e) {
        }
    }

    public final void debug(java.lang.String message) {
        if (this.verbose) {
            AppLog.debugTagged(this.tag, message);
        }
    }

    /** Same as {@link #debugFormat}: the format's "{}" stands for arg. */
    public final void debug(java.lang.String format, java.lang.Object arg) { debugFormat(format, arg); }

    @Override // libs.ZipEntryMatcher
    public final boolean matches(ZipEntryHeader zipEntryHeader) {
        // When verbose is set, every entry matches; otherwise only an entry whose name equals the
        // tag matches.
        return this.verbose || zipEntryHeader.getName().equals(this.tag);
    }

    public final void debugFormat(java.lang.Object... args) {
        if (this.verbose && args.length > 0) {
            AppLog.debugTagged(this.tag, format(args));
        }
    }

    public final void info(java.lang.String message) {
        AppLog.errorTagged(this.tag, message);
    }

    /** Same as {@link #infoFormat}: the format's "{}" stands for arg. */
    public final void info(java.lang.String format, java.lang.Object arg) { infoFormat(format, arg); }

    public final void infoFormat(java.lang.Object... args) {
        if (args.length > 0) {
            AppLog.errorTagged(this.tag, format(args));
        }
    }

    // Each "{}"-separated piece of the first argument is followed by the next argument; extras are appended with " - "
    public final java.lang.String format(java.lang.Object... args) {
        if (args.length == 0) {
            return "";
        }
        if (args.length == 1) {
            return "" + args[0];
        }
        try {
            StringBuilder sb = new StringBuilder();
            // StringTokenizer treats '{' and '}' each as a separate delimiter and skips empty
            // tokens. So "x={} y={}" with 1 and 2 splits into "x=" and " y=", giving "x=1 y=2"; an
            // extra argument 3 adds " - 3".
            StringTokenizer stringTokenizer = new StringTokenizer("" + args[0], "{}");
            int i = 1;
            while (stringTokenizer.hasMoreTokens()) {
                sb.append(stringTokenizer.nextToken());
                // Pieces beyond the supplied arguments are followed by nothing.
                sb.append(i < args.length ? "" + args[i] : "");
                i++;
            }
            while (i < args.length) {
                sb.append(" - ");
                sb.append(args[i]);
                i++;
            }
            return sb.toString();
        } catch (Throwable th) {
            // Any Throwable, such as one thrown by an argument's toString, is logged under
            // "FIX_IT", and the raw argument array is returned as text instead.
            java.lang.Object[] details = {StringUtils2.getErrorMessage(th)};
            AppLog.errorFormat(this.tag, "FIX_IT", details);
            return Arrays.toString(args);
        }
    }

    public final void errorFormat(java.lang.Object... args) {
        if (this.verbose && args.length > 0) {
            AppLog.infoTagged(this.tag, format(args));
        }
    }

    /** The same as errorFormat. */
    public final void error(java.lang.Object... args) { errorFormat(args); }

    public final void trace(java.lang.Object... args) {
        if (this.verbose && args.length > 0) {
            // The format result is passed as the complete message under level "T", with an empty
            // argument array.
            AppLog.logWithLevel("T", this.tag, format(args), new java.lang.Object[0]);
        }
    }

    public final void verboseFormat(java.lang.Object... args) {
        if (this.verbose && args.length > 0) {
            AppLog.warnTagged(this.tag, format(args));
        }
    }
}
