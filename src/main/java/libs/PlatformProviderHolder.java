package libs;

import android.os.Build;

public abstract class PlatformProviderHolder
{
    public static PlatformProvider provider;
    
    static {
        // The provider is chosen once at class load. API 23 and above get PlatformProviderApi23.
        if (Build.VERSION.SDK_INT >= 23) {
            provider = new PlatformProviderApi23();
        }
        else {
            provider = new PlatformProvider();
        }
    }
}
