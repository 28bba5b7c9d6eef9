package libs;

public final class OptionValues {
  public final SelectionState values = new SelectionState();

  public final java.lang.Object getValue(OptionKey option) {
    // The default is used only for keys never set; any key present in values is answered from
    // values.
    return this.values.containsKey(option) ? this.values.get(option) : option.defaultValue;
  }

  public final void setValue(OptionKey option, java.lang.Object obj) {
    this.values.put(option, obj);
  }

  /** Same as {@link #setValue}. */
  public final void put(OptionKey option, java.lang.Object obj) {
    setValue(option, obj);
  }

  @Override
  public final boolean equals(java.lang.Object obj) {
    if (!(obj instanceof OptionValues)) {
      return false;
    }
    // Equality and hash depend on the stored values alone, not on defaults.
    return this.values.equals(((OptionValues) obj).values);
  }

  @Override
  public final int hashCode() {
    return this.values.hashCode();
  }

  @Override
  public final java.lang.String toString() {
    return "Options{values=" + this.values + "}";
  }
}
