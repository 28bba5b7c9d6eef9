/*
 * Declares one link of a chain that can read and replace its successor.
 */
package libs;

public interface ChainLink {
    ChainLink getNext();

    void setNext(ChainLink op);
}
