package libs;

public final class TextValue3
{
    public final String value;

    public TextValue3(String s)
    {
        value = s;
    }

    @Override
    public final String toString()
    {
        return value;
    }

}
