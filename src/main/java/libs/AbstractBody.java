package libs;

public abstract class AbstractBody extends ExifWebpUtils {
}
