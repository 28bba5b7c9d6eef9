/*
 * Item type whose isNotRoot is true exactly when FeatureFlags.isNew is false.
 */
package libs;

public final class NotNewCondition extends ItemType
{
    @Override
    public final boolean isNotRoot()
    {
        return !FeatureFlags.isNew();
    }
}
