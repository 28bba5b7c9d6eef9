package libs;

/**
 * The processor architecture of a Windows version. Nothing yet names a constant: a version only
 * carries the field.
 */
public enum Architecture {
}
