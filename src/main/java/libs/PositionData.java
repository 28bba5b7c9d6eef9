/*
 * Mutable holder for an AnimationState and three float coordinates, which default to null and 0.
 */
package libs;

public final class PositionData {
    public AnimationState transform;
    public float posX;
    public float posY;
    public float posZ;
}
