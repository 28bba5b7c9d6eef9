package libs;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Drives an add-on package: loads the add-on's command class and calls its methods by name. The
 * kind picks the add-on: 0 the image add-on, 1 the archive add-on, 2 the codecs add-on; the
 * wrappers in com.fenbemex.addons name theirs through getType and getNamespace.
 */
public class ArchiveLoader {
    public final byte kind;
    /** The add-on package's context once its code is loaded; null while it is not. */
    public Context context;
    public Class<?> commandClass;
    /** The instance instance methods are called on, made on the first such call. */
    public Object commands;

    public ArchiveLoader(byte kind) {
        this.kind = kind;
    }

    /** For the add-on wrappers, which name their add-on themselves. */
    public ArchiveLoader() {
        this((byte) -1);
    }

    public AddonType getType() {
        switch (kind) {
            case 0:
                return AddonTypes.IMAGE;
            case 1:
                return AddonTypes.ARCHIVE;
            default:
                return AddonTypes.CODECS;
        }
    }

    /**
     * The full name of the add-on class the commands go to.
     */
    public String getCommandsClassName() {
        return getType().packageName + (kind == 1 ? ".Archive" : ".Commands");
    }

    /** Same as {@link #getCommandsClassName()}. */
    public String getNamespace() {
        return getCommandsClassName();
    }

    /** The add-on the commands go to. */
    public Addon getConfig() {
        return getType().addon;
    }

    /**
     * Loads the command class from the installed add-on package, or from its APK file when the
     * add-on was put there instead of installed.
     */
    public final synchronized Class<?> loadCommandClass() throws Exception {
        if (commandClass == null) {
            Addon addon = getConfig();
            ClassLoader loader;
            try {
                context = AppContext.context.createPackageContext(addon.packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                loader = context.getClassLoader();
            } catch (Exception notInstalled) {
                if (addon.dexClassLoader == null) {
                    addon.installDir.mkdirs();
                    addon.dexClassLoader = new DexClassLoader(addon.apkFile.getPath(), addon.installDir.getPath(),
                            null, ArchiveLoader.class.getClassLoader());
                }
                loader = addon.dexClassLoader;
            }
            commandClass = loader.loadClass(getCommandsClassName());
        }
        return commandClass;
    }

    /**
     * Calls the add-on's method of that name and parameter types (null for none) and returns its
     * result. Static methods are called on the class, others on one shared instance.
     */
    public final Object invokeHiddenMethod(String name, Class[] types, Object[] args) throws Exception {
        Class<?> type = loadCommandClass();
        Method method = type.getMethod(name, types == null ? new Class[0] : types);
        Object receiver = null;
        if (!Modifier.isStatic(method.getModifiers())) {
            synchronized (this) {
                if (commands == null) {
                    commands = type.getDeclaredConstructor().newInstance();
                }
                receiver = commands;
            }
        }
        return method.invoke(receiver, args == null ? new Object[0] : args);
    }

    public final Object invoke(String name, Class[] types, Object[] args) throws Exception {
        return invokeHiddenMethod(name, types, args);
    }
}
