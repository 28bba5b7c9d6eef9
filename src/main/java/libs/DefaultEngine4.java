/*
 * A PipelineBase wired with a new PipelineInput, Dispatcher 10 and PathSpec 3.
 */
package libs;

public class DefaultEngine4 extends PipelineBase
{
    public DefaultEngine4() {
        super(new PipelineInput(), new Dispatcher((byte) 10), new PathSpec((byte)3));
    }
}
