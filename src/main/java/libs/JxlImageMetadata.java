package libs;

import java.util.ArrayList;

/**
 * This is a plain holder of parse state whose fields are public and mutable without checks. The
 * JPEG XL header reader fills it with the image metadata: the intrinsic size (flagG, leftStream),
 * the preview size (flagE, rightStream), the orientation (count), whether the image is XYB
 * encoded and so lossy (flagB), the bit depth (owner), the extra channels (children, FloatData
 * whose count is the channel type, 0 for alpha), the colour encoding (settings) and the
 * animation (flagF, handler).
 */
public final class JxlImageMetadata {
	public Size leftStream;
	public Size rightStream;
	public boolean flagG;
	public ArrayList children;
	public int count;
	public ColorEncoding settings;
	public int depth;
	public boolean flagB;
	public DialogHost owner;
	public ExtraChannelInfo handler;
	public boolean flagE;
	public boolean flagF;
	/** The tone mapping slot, which the header reader skips; never set. */
	public Object resolver;
}
