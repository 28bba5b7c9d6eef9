package libs;

import android.view.KeyEvent;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiPager;

/**
 * View holder that sends click, long-click and key events of one grid item to its owner; holders
 * are ordered by the item's position.
 */
public final class GridItemHolder extends ViewHolder implements Comparable, android.view.View.OnClickListener, android.view.View.OnLongClickListener, android.view.View.OnKeyListener {

  public int lastAction;
  public final GridBase owner;

  public GridItemHolder(GridBase owner2, GridItemView itemView) {
    super(itemView);
    owner = owner2;
    itemView.setOnClickListener(this);
    itemView.setOnLongClickListener(this);
    itemView.setOnKeyListener(this);
  }

  @Override 
  public int compareTo(Object obj) {
    return Long.compare(((GridItemView) itemView).itemId, ((GridItemView) ((GridItemHolder) obj).itemView).itemId);
  }

  @Override 
  public void onClick(android.view.View v) {
    // Only single-pointer taps count as clicks, so multi-touch gestures do not open items.
    if (MiPager.pointerCount == 1 && owner.clickListener != null) {
      owner.clickListener.onItemClick((GridItemView) itemView, getBindingAdapterPosition());
    }
  }

  @Override 
  public boolean onKey(android.view.View v, int keyCode, KeyEvent keyEvent) {
    try {
      FileGridView childContainer = owner.gridView;
      GridLayoutManager layoutManager = owner.layoutManager;
      if (owner.clickListener == null) {
        lastAction = keyEvent.getAction();
        return false;
      }
      
      // ACTION_DOWN of DPAD_RIGHT (22) or DPAD_LEFT (21). Right from the last column moves on to
      // the next index, which wraps to the following row.
      if (keyEvent.getAction() == 0 && (keyCode == 22 || keyCode == 21)) {
        boolean moveRight = (keyCode == 22);
        int adapterPosition = getBindingAdapterPosition();
        boolean skip = false;
        
        
        if (adapterPosition != -1) {
        
          if (!moveRight) {
            int cnt = layoutManager.getSpanCount();
            
            // Item is in the first column, nothing to move to on the left
            if (layoutManager.getSpanSizeLookup().getSpanIndex(adapterPosition, cnt) == 0) {
              skip = true;
            }
          }
          
          if (!skip) {
            int nextIndex = moveRight ? 1 + adapterPosition : adapterPosition - 1;
            
            // Out-of-range targets fall through and the key is left unhandled.
            if (nextIndex >= 0 && nextIndex < owner.getItemCount()) {
              android.view.View view = layoutManager.getViewAt(nextIndex);
              if (view != null) {
                view.requestFocus();
              } else {
               { 
                childContainer.scrollToItem(nextIndex);
                }
                
                childContainer.post(
                   new PostedAction((byte) 1, nextIndex, this));
              }
              lastAction = keyEvent.getAction();
              return true;
            }
          }
        }
      }
      // Only ACTION_UP goes on to a click.
      if (keyEvent.getAction() != 1) {
        lastAction = keyEvent.getAction();
        return false;
      }
      android.graphics.Rect rect = new android.graphics.Rect();
      v.getHitRect(rect);
      childContainer.touchX = (float) (rect.right - 1);
      childContainer.touchY = (float) (rect.bottom - 1);
      // SPACE (62) sets the touch point to the item's top-left corner instead of its bottom-right
      // corner.
      if (keyCode == 62) {
        childContainer.touchX = (float) (rect.left + 1);
        childContainer.touchY = (float) (rect.top + 1);
        owner.clickListener.onItemClick((GridItemView) itemView, getBindingAdapterPosition());
        lastAction = keyEvent.getAction();
        return true;
      } else if (lastAction == 0 || !(keyCode == 66 || keyCode == 160)) {
        lastAction = keyEvent.getAction();
        return false;
      } else {
        owner.clickListener.onItemClick((GridItemView) itemView, getBindingAdapterPosition());
        lastAction = keyEvent.getAction();
        return true;
      }
    } catch (Throwable th) {
      // lastAction is recorded on every path, including a throw, so the next key event sees this
      // one's action.
      lastAction = keyEvent.getAction();
      throw th;
    }
  }

  @Override 
  public boolean onLongClick(android.view.View v) {
  
    if (owner.longClickListener == null) {
      return false;
    }

    int adapterPosition = getBindingAdapterPosition();
    
    BrowseActivity browseActivity = owner.longClickListener.activity;
    
    FileGridView view = owner.longClickListener.gridView;
    ThreadGroup group = BrowseActivity.workerGroup;
    // A long press sets no touch point before the drag starts.
    view.touchX = 0.0f;
    view.touchY = 0.0f;
    
    BrowseActivity.focusPanel(view.getId());
    
    OpcodeTask action = new OpcodeTask((byte)1);
    
    FileInfo vfile = browseActivity.bookmarksDrawer.startDrag(view, adapterPosition, true, action);
    
    browseActivity.pager.setDragContains(browseActivity.bookmarksDrawer.dragContains());
    
    // The long click is consumed only when startDrag returned an entry.
    if (vfile != null) {
      return true;
    }
    
    return false;
  }
}
