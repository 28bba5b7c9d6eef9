/*
 * Defines a callback that takes no arguments and returns nothing, run through execute().
 */
package libs;

public interface Action2
{
    void execute();
}
