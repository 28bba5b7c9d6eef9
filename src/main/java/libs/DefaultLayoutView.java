/*
 * Block engine built with a new DefaultLayoutSource as its source.
 */
package libs;

public class DefaultLayoutView extends BlockEngine {
    public DefaultLayoutView() {
        super(new DefaultLayoutSource());
    }
}
