package libs;

public interface Marker4 {
}
