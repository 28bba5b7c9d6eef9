package libs;

import android.widget.TextView;

import java.util.Collection;
import java.util.HashMap;

/**
 * Static helpers that put a number into a text, read a text field into a builder, add names to a
 * list, and register algorithm classes with a crypto provider.
 */
public abstract class IntFormatter {

    /**
     * Adds four strings to collection, in order.
     */
    public static void addAll(Collection collection, java.lang.String a, java.lang.String b, java.lang.String c, java.lang.String d) {
        collection.add(a);
        collection.add(b);
        collection.add(c);
        collection.add(d);
    }

    /**
     * prefix followed by value, so 7 and "Unsupported depth:" give "Unsupported depth:7".
     */
    public static java.lang.String format(long value, java.lang.String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    // Other names of format.
    public static java.lang.String formatInt(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String withPrefix(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String formatWithPrefix(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String prefixed(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String withNumber(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String concat(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String append(long value, java.lang.String prefix) { return format(value, prefix); }
    public static java.lang.String formatWithSuffix(long value, java.lang.String prefix) { return format(value, prefix); }

    /**
     * Appends value and suffix to builder and returns all it holds, so 42 and " bytes]" after
     * "[" give "[42 bytes]".
     */
    public static java.lang.String appendInt(long value, java.lang.String suffix, StringBuilder builder) {
        return builder.append(value).append(suffix).toString();
    }

    // Other names of appendInt.
    public static java.lang.String appendWithSuffix(long value, java.lang.String suffix, StringBuilder builder) { return appendInt(value, suffix, builder); }
    public static java.lang.String formatWith(long value, java.lang.String suffix, StringBuilder builder) { return appendInt(value, suffix, builder); }
    public static java.lang.String append(long value, java.lang.String suffix, StringBuilder builder) { return appendInt(value, suffix, builder); }
    public static java.lang.String appendAndClose(long value, java.lang.String suffix, StringBuilder builder) { return appendInt(value, suffix, builder); }
    public static java.lang.String format(long value, java.lang.String suffix, StringBuilder builder) { return appendInt(value, suffix, builder); }

    /**
     * Appends value to builder and returns all it holds.
     */
    public static java.lang.String appendValue(long value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    /**
     * Appends value in lower-case hexadecimal to builder and returns all it holds, so 255 after
     * "0x" gives "0xff".
     */
    public static java.lang.String appendHex(int value, StringBuilder builder) {
        return builder.append(Integer.toHexString(value)).toString();
    }

    // Other names of appendHex.
    public static java.lang.String appendTo(int value, StringBuilder builder) { return appendHex(value, builder); }
    public static java.lang.String formatColorWithPrefix(int value, StringBuilder builder) { return appendHex(value, builder); }

    /**
     * Appends value in hexadecimal, padded with zeros to width digits, and then suffix; 16 with
     * width 8 and " " appends "00000010 ".
     */
    public static java.lang.String appendPadded(int value, int width, StringBuilder builder, java.lang.String suffix) {
        java.lang.String hex = Integer.toHexString(value);
        for (int i = hex.length(); i < width; i++) {
            builder.append('0');
        }
        return builder.append(hex).append(suffix).toString();
    }

    /**
     * The value as an unsigned 32-bit number.
     */
    public static long encode(int value) {
        return value & 0xFFFFFFFFL;
    }

    /**
     * Appends the field's text and suffix to builder and returns all it holds.
     */
    public static java.lang.String readText(TextView field, StringBuilder builder, java.lang.String suffix) {
        return builder.append(field.getText()).append(suffix).toString();
    }

    // Other names of readText.
    public static java.lang.String textOf(TextView field, StringBuilder builder, java.lang.String suffix) { return readText(field, builder, suffix); }
    public static java.lang.String appendText(TextView field, StringBuilder builder, java.lang.String suffix) { return readText(field, builder, suffix); }
    public static java.lang.String formatText(TextView field, StringBuilder builder, java.lang.String suffix) { return readText(field, builder, suffix); }

    // Other name of BuilderUtil.putPairs.
    public static void addTags(int firstId, HashMap map, java.lang.String firstName, int secondId, java.lang.String secondName) { BuilderUtil.putPairs(firstId, map, firstName, secondId, secondName); }

    /**
     * Registers two algorithm classes: first under firstKey and second under secondKey, as a
     * cipher and its key generator.
     */
    public static void register(Class first, ConfigurableProvider provider, java.lang.String firstKey, Class second, java.lang.String secondKey) {
        provider.addAlgorithm(firstKey, first.getName());
        provider.addAlgorithm(secondKey, second.getName());
    }

    // Other names of register.
    public static void addAlgorithms(Class first, ConfigurableProvider provider, java.lang.String firstKey, Class second, java.lang.String secondKey) { register(first, provider, firstKey, second, secondKey); }
    public static void registerAlgorithms(Class first, ConfigurableProvider provider, java.lang.String firstKey, Class second, java.lang.String secondKey) { register(first, provider, firstKey, second, secondKey); }
    public static void registerPair(Class first, ConfigurableProvider provider, java.lang.String firstKey, Class second, java.lang.String secondKey) { register(first, provider, firstKey, second, secondKey); }
    public static void registerWithKeyGenerator(Class first, ConfigurableProvider provider, java.lang.String firstKey, Class second, java.lang.String secondKey) { register(first, provider, firstKey, second, secondKey); }

    /**
     * Registers firstClassName under firstKey and the class second under secondKey.
     */
    public static void addAlgorithmsByName(ConfigurableProvider provider, java.lang.String firstKey, java.lang.String firstClassName, Class second, java.lang.String secondKey) {
        provider.addAlgorithm(firstKey, firstClassName);
        provider.addAlgorithm(secondKey, second.getName());
    }

    /**
     * Registers aliasKey as an alias of algorithm, and the class second under secondKey.
     */
    public static void registerAlias(ConfigurableProvider provider, java.lang.String aliasKey, java.lang.String algorithm, Class second, java.lang.String secondKey) {
        provider.addAlgorithm(aliasKey, algorithm);
        provider.addAlgorithm(secondKey, second.getName());
    }

    /**
     * Registers the class under key, and aliasKey as an alias of algorithm.
     */
    public static void registerWithAlias(Class type, ConfigurableProvider provider, java.lang.String key, java.lang.String aliasKey, java.lang.String algorithm) {
        provider.addAlgorithm(key, type.getName());
        provider.addAlgorithm(aliasKey, algorithm);
    }

    /**
     * Registers the class under key and gives a builder holding aliasPrefix, to which the caller's
     * next step appends an object identifier.
     */
    public static StringBuilder registerWithAliasPrefix(Class type, ConfigurableProvider provider, java.lang.String key, java.lang.String aliasPrefix) {
        provider.addAlgorithm(key, type.getName());
        return new StringBuilder(aliasPrefix);
    }

    // Other name of registerWithAliasPrefix.
    public static StringBuilder addDigest(Class type, ConfigurableProvider provider, java.lang.String key, java.lang.String aliasPrefix) { return registerWithAliasPrefix(type, provider, key, aliasPrefix); }

    /**
     * Appends oid to the alias prefix in builder, registers that alias of algorithm, and gives
     * the name of the class the caller registers next.
     */
    public static java.lang.String completeAlias(StringBuilder builder, java.lang.Object oid, ConfigurableProvider provider, java.lang.String algorithm, Class next) {
        provider.addAlgorithm(builder.append(oid).toString(), algorithm);
        return next.getName();
    }

    // Other names of completeAlias.
    public static java.lang.String appendAlias(StringBuilder builder, java.lang.Object oid, ConfigurableProvider provider, java.lang.String algorithm, Class next) { return completeAlias(builder, oid, provider, algorithm, next); }
    public static java.lang.String buildAlias(StringBuilder builder, java.lang.Object oid, ConfigurableProvider provider, java.lang.String algorithm, Class next) { return completeAlias(builder, oid, provider, algorithm, next); }
    public static java.lang.String addAlias(StringBuilder builder, java.lang.Object oid, ConfigurableProvider provider, java.lang.String algorithm, Class next) { return completeAlias(builder, oid, provider, algorithm, next); }
}
