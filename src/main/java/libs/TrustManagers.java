/*
 * Looks up the platform's default X509 trust manager once, at class load, and exposes it next to
 * two fixed TrustMode values built from bytes 0 and 2. If the lookup throws, the error is logged
 * and defaultTrustManager stays null. It is also null when no X509TrustManager is returned, so
 * callers must handle null.
 */
package libs;

import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class TrustManagers
{
  public static final X509TrustManager defaultTrustManager;
  public static final TrustMode plainMode;
  public static final TrustMode secureMode;
  
  static
  {
    
 X509TrustManager tmpDTM = null;
    
    try
    {
      java.lang.String alg = "X509";
      
      TrustManagerFactory fact =
                                TrustManagerFactory.getInstance(alg);
      
      // A null KeyStore makes the factory use the platform's default trust store.
      fact.init((KeyStore) null);
      
      TrustManager[] tms = fact.getTrustManagers();
      
      if(tms != null)
      {
        // Only the first X509TrustManager in the array is kept.
        for(TrustManager tm
                           : tms)
        {
          if(tm instanceof X509TrustManager)
          {
            tmpDTM = (X509TrustManager) tm;
            break;
          }
        }
      }
      
      
    } catch (Throwable ex)
    {
      AppLog.errorFormat("TrustManager", "KEY STORE", StringUtils2.describe(ex));
    }
    
    defaultTrustManager = tmpDTM;
    
    plainMode = new TrustMode((byte) 0);
    secureMode = new TrustMode((byte) 2);
    
  }
  
}
