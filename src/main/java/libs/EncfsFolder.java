package libs;

/** The folder that holds an EncFS volume; its configuration file is .encfs6.xml. */
public class EncfsFolder extends VolumeAccess {

    @Override
    public String getConfigPath() {
        return rootVolumePath + "/.encfs6.xml";
    }
}
