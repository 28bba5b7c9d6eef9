package libs;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public interface DexEntryLoader {

    java.lang.Object load(java.io.File entry, DexFile dFile) throws IOException,
            IllegalAccessException, InstantiationException,
            InvocationTargetException;
}
