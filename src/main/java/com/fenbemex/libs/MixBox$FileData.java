package com.fenbemex.libs;

/**
 * One file as MixBox reports it: name, kind, link target, access bits, size and times (ms).
 */
public class MixBox$FileData
{
    public String name;
    public boolean isdir;
    public String linkedTo;
    public boolean read;
    public boolean write;
    public long size;
    public long timestamp;
    public long atime;
    public long ctime;
}
