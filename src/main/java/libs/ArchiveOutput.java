package libs;

/**
 * An output archive whose compression method, level and thread count can be set.
 */
public interface ArchiveOutput {

    void featureSetMethodName(String method);

    void featureSetLevel(int level) throws net.sf.sevenzipjbinding.SevenZipException;

    void featureSetThreadCount(int threads) throws net.sf.sevenzipjbinding.SevenZipException;
}
