package libs;

/**
 * The SMB client's state of one thread, made on the thread's first use of SmbClient.threadLocal.
 */
public final class PerThreadState {
}
