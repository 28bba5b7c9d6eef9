package libs;

public final class DexClassName
{
    public final String value;

    public DexClassName(String s)
    {
        value = s;
    }

    @Override
    public final String toString()
    {
        return value;
    }

}
