/*
 * Holds a ConfigStore, an OpenRequest and a FileSession together in fields fixed when the bundle
 * is built.
 */
package libs;

public final class ActionBundle {

    public final FileSession handler;
    public final OpenRequest parser;
    public final ConfigStore config;

    public ActionBundle(ConfigStore config2, OpenRequest openRequest, FileSession rawDatabaseConnection) {
        config = config2;
        parser = openRequest;
        handler = rawDatabaseConnection;
    }
}
