/*
 * Final ConfigBase subclass, built empty or from an existing ConfigBase.
 */
package libs;

public final class ConfigCopy extends ConfigBase {
   public ConfigCopy() {
   }

   public ConfigCopy(ConfigBase config) {
      super(config);
   }
}
