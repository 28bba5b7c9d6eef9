/*
 * Tracks a fixed origin and a running direction: the constructor normalizes (endX, endY) itself as
 * the starting direction, accumulate adds the unit vector from origin to a target, and combine
 * adds another instance's direction; sums are never renormalized.
 */
package libs;

public final class Vector2Flow {
	public final float originX;
	public final float originY;
	public float dirX;
	public float dirY;
	public boolean reflected;

	public Vector2Flow(float startX, float startY, float endX, float endY) {
		dirX = 0.0F;
		dirY = 0.0F;
		reflected = false;

		originX = startX;
		originY = startY;
		double span = Math.sqrt(endX * endX + endY * endY);
		if (span != 0.0) {
			dirX = (float) (endX / span);
			dirY = (float) (endY / span);
		}
	}

	public final void accumulate(float targetX, float targetY) {
		float dx = targetX - originX;
		float dy = targetY - originY;
		double span = Math.sqrt(dx * dx + dy * dy);
		if (span != 0.0) {
			dx = (float) (dx / span);
			dy = (float) (dy / span);
		}
		// An input exactly opposite the current direction would cancel it, so the direction
		// becomes that input turned a quarter turn and reflected is set; direction (1,0) with a
		// target due left gives (0,-1).
		if (dx == -dirX && dy == -dirY) {
			reflected = true;
			dirX = -dy;
			dirY = dx;
			return;
		}
		dirX += dx;
		dirY += dy;
	}

	public final void combine(Vector2Flow other) {
		float otherX = other.dirX;
		float otherY = other.dirY;
		if (otherX == -dirX && otherY == -dirY) {
			reflected = true;
			dirX = -otherY;
			dirY = other.dirX;
			return;
		}
		dirX += otherX;
		dirY += otherY;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("(");
		sb.append(originX).append(",").append(originY).append(" ").append(dirX).append(",").append(dirY).append(")");
		return sb.toString();
	}
}
