package libs;

/**
 * Marks the basic information of a file (MS-FSCC 2.4.7): its four times and its attributes.
 */
public interface AlgorithmInfo extends FileInformation {
}
