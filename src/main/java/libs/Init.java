package libs;

public interface Init {


    public Style getStyle(
    );
}
