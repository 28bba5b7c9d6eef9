/*
 * Presets MultiSignatureSpi with a fresh DefaultDigest and Dispatcher((byte) 8).
 */
package libs;

public class DefaultMultiSignatureSpi extends MultiSignatureSpi
{
	public DefaultMultiSignatureSpi()
	{
		super(new DefaultDigest(), new Dispatcher((byte) 8));
	}
}
