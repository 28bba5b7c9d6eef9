package libs;

public interface HorizontalScrollListener {}
