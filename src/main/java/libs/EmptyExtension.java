/*
 * A final subclass of FontMatcherBase that adds no members.
 */
package libs;

public  final class EmptyExtension extends FontMatcherBase{
    
}
