package libs;

/**
 * One of the actions a ServiceHub offers in its slots (actionOne to actionEight).
 */
public interface ServiceAction {
}
