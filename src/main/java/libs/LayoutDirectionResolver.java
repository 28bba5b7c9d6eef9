package libs;

/**
 * A {@link DirectionResolver} that resolves the layout direction of the
 * given {@link LayoutView}.
 */
public final class LayoutDirectionResolver extends DirectionResolver {

	/**
	 * Returns whatever direction the view reports; a null layout throws NullPointerException.
	 */
	@Override
    public final int resolveDirection(LayoutView layout) {
		return layout.getLayoutDirection();
	}
}
