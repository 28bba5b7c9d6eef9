package libs;

public final class Reserved {
}
