package libs;

import java.util.ArrayList;

/**
 * This is a plain holder of parse state whose fields are public and mutable without checks.
 */
public final class ParseContext2 {
	public DeviceInfo leftStream;
	public DeviceInfo rightStream;
	public boolean flagG;
	public ArrayList children;
	public int count;
	public ColorEncoding settings;
	public int depth;
	public boolean flagB;
	public Timestamp owner;
	public ExtraChannelInfo handler;
	public boolean flagE;
	public boolean flagF;
	public PathSpec resolver;
}
