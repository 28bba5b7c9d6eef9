package libs;

/** The folder that holds a gocryptfs volume; its configuration file is gocryptfs.conf. */
public class VaultFolder extends VolumeAccess {

    @Override
    public String getConfigPath() {
        return rootVolumePath + "/gocryptfs.conf";
    }
}
