/*
 * IOException for refused file-system changes that also implements FaultCoded; its constructors
 * take the default message, a given message, or a message with a cause.
 */
package libs;

import java.io.IOException;

public final class ReadOnlyFsException extends IOException implements FaultCoded
{
	/**
	 * Nine fault codes, matched by index with the nine names in faultNames.
	 */
	public static final int[] faultCodes = {0x00000001, 0x00000005, 0x000006d8, 0x000006f7, 0x1c000006, 0x1c00001a, 0x1c010002, 0x1c010003, 0x1c01000b};
	public static final String[] faultNames = {"DCERPC_FAULT_OTHER", "DCERPC_FAULT_ACCESS_DENIED", "DCERPC_FAULT_CANT_PERFORM", "DCERPC_FAULT_NDR", "DCERPC_FAULT_INVALID_TAG",
		"DCERPC_FAULT_CONTEXT_MISMATCH", "DCERPC_FAULT_OP_RNG_ERROR", "DCERPC_FAULT_UNK_IF", "DCERPC_FAULT_PROTO_ERROR"};
	
	public ReadOnlyFsException()
	{
		super("The file system is flagged as read-only. No modifications allowed.");
	}
	
	public ReadOnlyFsException(int code, String message)
	{
		super(message);
		// Only codes 1 to 6 are accepted
		if (code < 1 || code > 6)
		{
			// An out-of-range code, such as 0 or 7, never yields an instance.
			Invariants.fail();
			throw null;
		}
	}
	
	/**
	 * Leaves the message null, since IOException's no-argument constructor runs.
	 */
	public ReadOnlyFsException(int code)
	{
	}
	
	public ReadOnlyFsException(String s)
	{
		super(s);
	}
	
	public ReadOnlyFsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
