package libs;

/**
 * Plain mutable pair of double coordinates, with no validation.
 */
public final class Point2
{
	// Coordinates
	public
	double x, y;
}
