package libs;

/**
 * Listing the shares of an SMB server or the entries of one of its directories failed.
 */
public class SmbListException extends Exception {
}
