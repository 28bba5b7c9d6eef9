/*
 * Stores a text value on an XML node, creating it on demand, and dispatches this event to the
 * parent when the value changes and sending is enabled.
 */
package libs;

public final class EventNode extends ViewUtils implements DispatchedEvent {
  public XmlNode parent;
  public XmlNode attributes;
  
  public final TextEntry getOrCreateAttributes() {
    // The entry is created on first access and kept in the node's userData for later calls.
    TextEntry entry = (TextEntry) attributes.userData;
    if (entry == null) {
      entry = new TextEntry();
      entry.text = "";
      entry.tag = null;
      attributes.userData = entry;
    } 
    return entry;
  }
  
  public final void setAttribute(String value) {
    // An unchanged value returns early, so no event is sent.
    if (getOrCreateAttributes().text != null && 
      getOrCreateAttributes().text.equals(value))
      return; 
    getOrCreateAttributes().text = value;
    EventDispatcher dispatcher = (parent == null) ? null : new EventDispatcher(parent);
    if (dispatcher != null) {
      String str = this.attributes.getAttribute("sendEvents");
      // Dispatch needs a parent and a sendEvents attribute equal to yes in any case.
      if ((str != null) ? str.equalsIgnoreCase("yes") : false)
        dispatcher.dispatch(this); 
    } 
  }

  /** The same as {@link #setAttribute}. */
  public final void setValue(String value) { setAttribute(value); }
}
