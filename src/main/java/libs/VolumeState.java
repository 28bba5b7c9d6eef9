/*
 * Immutable value holding a volume level, mute state, step increment, step interval and control
 * type, with value-based equality, hashing and text form.
 */
package libs;

import java.util.Arrays;

public final class VolumeState {
   public final Float level;
   public final boolean muted;
   public final Float increment;
   public final Double stepInterval;
   public final String controlType;

   /**
    * Defaults are level -1, unmuted, increment 0.05, an interval equal to that float widened to
    * double, and control type "attenuation".
    */
   public VolumeState() {
      this.level = -1.0F;
      this.muted = false;
      this.increment = 0.05F;
      this.stepInterval = this.increment.doubleValue();
      this.controlType = "attenuation";
   }

   public VolumeState(Float level, boolean muted, Float increment, Double maxSteps, String controlType) {
      Float DEFAULT_INCREMENT = 0.05F;
      this.level = level;
      this.muted = muted;
      // Unboxing makes a null increment or maxSteps throw NullPointerException. A value of zero or
      // below falls back to the default, so an increment of 0 gives 0.05F.
      if(increment > 0.0F) {
         this.increment = increment;
      } else {
         this.increment = DEFAULT_INCREMENT;
      }

      if(maxSteps > 0.0D) {
         this.stepInterval = maxSteps;
      } else {
         // The fallback is the float 0.05 widened to double, which matches the default constructor
         // and is not the double literal 0.05.
         this.stepInterval = DEFAULT_INCREMENT.doubleValue();
      }

      this.controlType = controlType;
   }

   @Override
   public final boolean equals(Object obj) {
      if(obj == null) {
         return false;
      } else if(obj == this) {
         return true;
      } else if(!(obj instanceof VolumeState)) {
         return false;
      } else {
         VolumeState vol = (VolumeState)obj;
         // Float and Double equals compare bit patterns, so 0.0 and -0.0 differ while NaN equals
         // NaN.
         return this.level.equals(vol.level) && this.muted == vol.muted && (this.increment == null?vol.increment == null:this.increment.equals(vol.increment)) && (this.stepInterval == null?vol.stepInterval == null:this.stepInterval.equals(vol.stepInterval)) && (this.controlType == null?vol.controlType == null:this.controlType.equals(vol.controlType));
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same five fields that equals compares, so equal states get equal hashes.
      Object[] values = new Object[]{this.level, Boolean.valueOf(this.muted), this.increment, this.stepInterval, this.controlType};
      return Arrays.hashCode(values);
   }

   @Override
   public final String toString() {
      // For the default state this yields Volume{level: -1.0, muted: false, increment: 0.05,
      // stepInterval: 0.05000000074505806, controlType: attenuation}.
      StringBuilder sb = new StringBuilder();
      sb.append("Volume{level: ");
      sb.append(this.level);
      sb.append(", muted: ");
      sb.append(this.muted);
      sb.append(", increment: ");
      sb.append(this.increment);
      sb.append(", stepInterval: ");
      sb.append(this.stepInterval);
      sb.append(", controlType: ");
      sb.append(this.controlType);
      sb.append("}");
      return sb.toString();
   }
}
