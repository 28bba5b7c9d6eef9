/*
 * Builds a MultiSignatureSpi from two separate Sha512Digest instances, a Dispatcher and a
 * KeyTypeHolder.
 */
package libs;

public class DefaultPipeline5 extends MultiSignatureSpi{

	public DefaultPipeline5(){
		super(new Sha512Digest(),new Dispatcher(new DigestAdapter(new Sha512Digest()),(byte)10),new KeyTypeHolder((byte)4));
	
	}
}
