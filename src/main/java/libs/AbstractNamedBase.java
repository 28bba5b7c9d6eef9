package libs;


public abstract class AbstractNamedBase extends HubUtils {


}
