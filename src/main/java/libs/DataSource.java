package libs;

import java.io.InputStream;

/**
 * A source of data that an image or media viewer opens: where it is, how long it is, and a
 * stream of its bytes; its kind and value are those of {@link ResEntry}.
 */
public abstract class DataSource extends ResEntry
{
	public DataSource(byte kind)
	{
		super(kind);
	}

	public DataSource(int b)
	{
		super(b);
	}

	public abstract FileInfo getOutput();

	public abstract java.lang.String getPath();

	public abstract InputStream openStream();

	public abstract long getLength();

	/** Same as {@link #getLength()}. */
	public long size() { return getLength(); }

	public abstract ArchiveOptions getMetadata();

	/**
	 * By default a source is not seekable and ignores setPosition.
	 */
	public boolean isSeekable()
	{
		return false;
	}

	public void setPosition(long position)
	{
	}

	public android.graphics.Point getSize()
	{
		return ScreenUtil.getOrientedSize();
	}

	public Integer getIndex()
	{
		return null;
	}

}
