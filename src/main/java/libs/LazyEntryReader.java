/*
 * Reads font entries lazily from a data stream, using offsets from the loca table. init must run
 * first: it sets up the offsets, entry count, metrics header and stream, and makes a cache only
 * when there are fewer than 5000 entries. getEntry checks the cache, then seeks to the entry,
 * reads it through readEntry and restores the stream position. All of this runs while it holds the
 * stream's lock.
 */
package libs;

public final class LazyEntryReader extends BaseDialogHelper {
  public LocationTable index;
  
  public FontDataStream stream;
  
  public int count;
  
  public ShortPairHolder[] cache;
  
  public int cachedCount;
  
  public MetricsTable header;
  
  @Override
  public final void init(GlyphProvider provider, FontDataStream input) {
    this.index = (LocationTable)provider.getTable("loca");
    this.count = provider.getGlyphCount();
    if (this.count < 5000)
      this.cache = new ShortPairHolder[this.count]; 
    this.stream = input;
    this.header = this.font.getMetricsTable();
    this.initialized = true;
  }
  
  public final ShortPairHolder getEntry(int entryIndex) {
    // Out-of-range indexes return null instead of throwing.
    if (entryIndex < 0 || entryIndex >= this.count)
      return null; 
    if (this.cache != null && this.cache[entryIndex] != null)
      return this.cache[entryIndex]; 
    ShortPairHolder entry = null;
    // Locking the shared stream keeps the seek, read and restore of one call from mixing with
    // another call's.
    synchronized (this.stream) {
      long[] offsets = this.index.offsets;
      if (offsets[entryIndex] == offsets[entryIndex + 1]) {
        // equal offsets mean the entry has no data
        entry = new ShortPairHolder();
        entry.palette = new SimpleGlyphShape();
      } else {
        long position = this.stream.getPosition();
        // Stored offsets are added to the inherited offset field to give a stream position.
        this.stream.seek(this.offset + offsets[entryIndex]);
        entry = readEntry(entryIndex);
        // Restoring the old position leaves the stream as the caller had it.
        this.stream.seek(position);
      } 
      // at most 100 entries are kept in the cache
      if (this.cache != null && this.cache[entryIndex] == null && this.cachedCount < 100) {
        this.cache[entryIndex] = entry;
        this.cachedCount++;
      } 
    } 
    return entry;
  }
  
  public final ShortPairHolder readEntry(int entryIndex) {
    ShortPairHolder entry = new ShortPairHolder();
    short bearing = 0;
    if (this.header != null && this.header.sideBearings.length != 0) {
      // Indexes below metricCount use sideBearings, and later ones count from zero in
      // trailingSideBearings; with metricCount 10, index 12 reads trailingSideBearings[2].
      bearing = (entryIndex < this.header.metricCount) ? this.header.sideBearings[entryIndex] : this.header.trailingSideBearings[entryIndex - this.header.metricCount];
    } 
    FontDataStream in = this.stream;
    entry.height = in.readShort();
    entry.width = in.readShort();
    // the remaining three header values are skipped
    in.readShort();
    in.readShort();
    in.readShort();
    // A non-negative first value selects a simple shape, and a negative one selects a composite
    // shape that is given this reader.
    if (entry.height >= 0) {
      entry.palette = new SimpleGlyphShape(entry.height, in, (short)(bearing - entry.width));
    } else {
      entry.palette = new CompositeGlyphShape(in, this);
    } 
    if (entry.palette.needsResolve())
      entry.palette.resolve(); 
    return entry;
  }
  
  public LazyEntryReader(GlyphProvider provider) {
    super(provider);
  }
}
