package libs;

public interface CipherParams {
}
