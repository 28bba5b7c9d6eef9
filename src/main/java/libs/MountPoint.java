package libs;

/** One line of the mount table: which device is mounted where, with which file system and mode. */
public final class MountPoint {

    /** The mounted device ("/dev/block/vold/public:179,1"). */
    public String device;
    /** Where it is mounted, as the mount table gives it. */
    public String mountPath;
    /** mountPath with links resolved, for matching paths against it. */
    public String normalizedPath;
    /** The file system type ("ext4", "vfat", "fuse"). */
    public String fsType;
    /** Whether it is mounted read-write. */
    public boolean writable;
    /** Whether it was seen in the mount table. */
    public boolean mounted;
    /** Whether the app has remounted it. */
    public boolean remounted;

    @Override
    public String toString() {
        return this.device + " on " + this.mountPath + " type " + this.fsType + (this.writable ? " (rw)" : " (ro)");
    }
}
