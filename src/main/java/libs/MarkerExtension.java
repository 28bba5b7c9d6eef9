package libs;

public interface MarkerExtension extends Marker2 {
}
