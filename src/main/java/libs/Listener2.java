package libs;

public interface Listener2 {}
