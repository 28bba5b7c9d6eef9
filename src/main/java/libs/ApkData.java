package libs;

/**
 * The bytes of an APK being signed or verified, read through apksig's data source (size,
 * ranges as buffers, copies into sinks).
 */
public interface ApkData extends com.android.apksig.util.DataSource {
}
