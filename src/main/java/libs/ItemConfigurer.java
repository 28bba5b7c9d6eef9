/*
 * Reads one record, keeps a single integer from it as itemCount, then marks the helper
 * initialized.
 */
package libs;

public final class ItemConfigurer extends BaseDialogHelper {
   public int itemCount;

   public ItemConfigurer(GlyphProvider provider) {
      super(provider);
   }

   @Override
   public final void configure(GlyphProvider provider, RecordReader iterator) {
      // Position matters: three values are skipped, one int is read and dropped, and eleven more
      // are skipped, so itemCount comes from the sixteenth value.
      iterator.begin();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.nextInt();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      iterator.skipValue();
      this.itemCount = iterator.nextInt();
      this.initialized = true;
   }
}
