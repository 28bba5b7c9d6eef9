package libs;

import android.widget.ImageView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCircleImageView;

public final class IconThumbnailTask implements Runnable {

	public final FileInfo item;
	public final ImageView view;
	public final byte mode;

	public IconThumbnailTask(ImageView view, FileInfo item, byte mode) {
		this.mode = mode;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void run() {
		// Modes 0 and 1 only start a thumbnail load and return; any other mode updates the
		// highlight and tint.
		switch (mode) {
		default:
			if(!(view instanceof MiCircleImageView)){
				break;
			}

			if(item.blockSize==524288L){
				((MiCircleImageView)view).shaderEnabled=false;
			}
			break;
		case 1: {
			ActivityContext activityContext = AppImpl.activityContext;
			long cookie=this.item.getCookie();
			activityContext.loadThumbnail(view, this.item, cookie, true, false);
			return;
		}
		case 0: {
			ActivityContext activityContext = AppImpl.activityContext;
			long cookie=this.item.getCookie();
			activityContext.loadThumbnail(view, this.item, cookie, false, true);
			return;
		}
		}

		// Tint only while the view's tag still matches this item's cookie, so a view whose tag now
		// names another item is left alone.
		if(view.getTag().equals(item.getCookie())){
			ClipUtil.setColorFilter(view, ColorResolver.getFilter());
		}
	}

}
