package libs;

/**
 * Subclasses supply the item count, holder creation and binding. The other hooks do nothing by
 * default.
 */
public abstract class BaseGridAdapter {
   public final SelectionDataObservable holderPool = new SelectionDataObservable();

   public void onHolderDetached(ud3 holder) {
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

   public abstract int getItemCount();

   public abstract ud3 createHolder(ViewGroup2 parent);

   public void bindHolder(ud3 holder, int position) {
      this.onBindHolder(holder, position);
   }

   public abstract void onBindHolder(ud3 holder, int position);

   public void onHolderRecycled(ud3 holder) {
   }

   public void onHolderAttached(ud3 holder) {
   }

}
