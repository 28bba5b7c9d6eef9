package libs;

/**
 * Plain mutable pair of double coordinates, with no validation.
 */
public final class GeoPoint
{
	// Coordinates
	public
	double x, y;
}
