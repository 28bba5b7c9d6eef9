/*
 * Preset MultiSignatureSpi combining default settings, a PipelineStage and a wrapped RsaEngine.
 */
package libs;

public class DefaultPipeline4 extends MultiSignatureSpi {
  public DefaultPipeline4() {
    super(
        PipelineDefaults.DEFAULT,
        new PipelineStage(),
        new Wrapper(new RsaEngine()));
  }
}
