/*
 * Configures the base pipeline with a ReaderStage, a Dispatcher and a PathSpec.
 */
package libs;

public class DefaultSettings extends PipelineBase {

	public DefaultSettings() {
		super(new ReaderStage(), new Dispatcher((byte) 10), new PathSpec((byte) 3));
	}

}
