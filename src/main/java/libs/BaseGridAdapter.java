package libs;

/**
 * Subclasses supply the item count, holder creation and binding. The other hooks do nothing by
 * default.
 */
public abstract class BaseGridAdapter {
   public final SelectionDataObservable holderPool = new SelectionDataObservable();

   public void onHolderDetached(ViewHolder holder) {
   }

   public int getItemViewType() {
      return 0;
   }

   /**
    * Refreshes every holder in the pool.
    */
   public void clearPool() {
       holderPool.refreshAll();
   }

   public final void notifyChanged() {
      clearPool();
   }

   /**
    * The position where the section holding position starts; without sections the whole list is
    * one section starting at 0.
    */
   public int sectionStart(int position) {
      return 0;
   }

   public abstract int getItemCount();

   public abstract ViewHolder createHolder(FastScrollListView parent);

   public void bindHolder(ViewHolder holder, int position) {
      this.onBindHolder(holder, position);
   }

   public abstract void onBindHolder(ViewHolder holder, int position);

   public void onHolderRecycled(ViewHolder holder) {
   }

   public void onHolderAttached(ViewHolder holder) {
   }

   /** Another name of {@link #onHolderAttached}. */
   public void onViewAttached(ViewHolder holder) { onHolderAttached(holder); }

}
