package libs;

import com.fenbemex.libs.archive.IOutItemBase;

public interface OutItem extends IOutItemBase {
}
