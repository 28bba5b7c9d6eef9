package libs;

/**
 * The pager's page-change listener, under the name its implementer uses.
 */
public interface PagerCallback extends OnChangeStateListener {
}
