/*
 * Base holder for one item view in a list. It tracks the item's current, old and pre-layout
 * positions, a bit set of state flags and a nested not-recyclable counter. Position methods ask
 * the owning list view when one is attached, offsetPosition shifts positions while keeping the
 * first snapshot, and toString spells out the flags for logs.
 */
package libs;

import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ViewHolder {
    public static final List FULLUPDATE_PAYLOADS = Collections.EMPTY_LIST;
    public FastScrollListView mOwnerRecyclerView;
    /**
     * Bits read in this class: 1 bound, 2 update, 4 invalid, 8 removed, 16 not recyclable, 32
     * returned to pool, 128 ignored, 256 temporarily detached, 512 undefined adapter position, and
     * 1024, which forces the full-update payload list.
     */
    public int mFlags;
    public int mPosition = -1;
    public int mOldPosition = -1;
    public int mItemViewType = -1;
    public int mPreLayoutPosition = -1;
    public ViewHolder mShadowedHolder = null;
    public ViewHolder mShadowingHolder = null;
    public final ArrayList mPayloads = null;
    public final List mUnmodifiedPayloads = null;
    public int mIsRecyclableCount = 0;
    public ScrapRecycler mScrapContainer = null;
    public boolean mInChangeScrap = false;
    public int mWasImportantForAccessibilityBeforeHidden = 0;
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public final void addFlags(int i) {
        this.mFlags = i | this.mFlags;
    }

    /**
     * Returns -1 when no owner view is set; otherwise asks the owner, used as a HolderOwner, for
     * this holder's adapter position.
     */
    public final int getBindingAdapterPosition() {
        HolderOwner owner = this.mOwnerRecyclerView;
        if (owner == null) {
            return -1;
        }
        return owner.getAdapterPositionOf(this);
    }

    public final int getBoundPosition() {
        return getBindingAdapterPosition();
    }

    public final int getLayoutPosition() {
        int i = this.mPreLayoutPosition;
        // The pre-layout position wins once it is set: pre-layout 3 with position 5 gives 3.
        return i == -1 ? this.mPosition : i;
    }

    public final List getUnmodifiedPayloads() {
        // Flag 1024, or a null or empty payload list, yields the shared empty FULLUPDATE_PAYLOADS
        // list.
        if ((this.mFlags & 1024) == 0) {
            return (this.mPayloads == null || this.mPayloads.size() == 0) ? FULLUPDATE_PAYLOADS : this.mUnmodifiedPayloads;
        }
        return FULLUPDATE_PAYLOADS;
    }

    public final boolean isInvalid() {
        return (this.mFlags & 4) != 0;
    }

    public final boolean isRemoved() {
        return (this.mFlags & 8) != 0;
    }

    public final boolean isScrap() {
        return this.mScrapContainer != null;
    }

    public final boolean isTmpDetached() {
        return (this.mFlags & 256) != 0;
    }

    public final boolean isUpdated() {
        return (this.mFlags & 2) != 0;
    }

    public final void offsetPosition(int i, boolean z) {
        // The first offset copies the current position into the old and pre-layout positions, so
        // later offsets keep that origin. Position 4 offset by 2 without z gives old 4, pre-layout
        // 4 and position 6.
        if (this.mOldPosition == -1) {
            this.mOldPosition = this.mPosition;
        }
        if (this.mPreLayoutPosition == -1) {
            this.mPreLayoutPosition = this.mPosition;
        }
        if (z) {
            this.mPreLayoutPosition += i;
        }
        this.mPosition += i;
        // The layout params must be GridLayoutParams here; their insets are flagged dirty after
        // the move.
        if (this.itemView.getLayoutParams() != null) {
            ((GridLayoutParams) this.itemView.getLayoutParams()).insetsDirty = true;
        }
    }

    public final void setIsRecyclable(boolean z) {
        // Counts nested disable calls: false adds one and true removes one. Flag 16 is set when
        // the count first reaches 1 and cleared when it returns to 0. The sequence false, false,
        // true, true sets it on the first call and clears it on the last. Going below 0 resets the
        // count to 0 and logs the unmatched call.
        int i = this.mIsRecyclableCount;
        this.mIsRecyclableCount = z ? i - 1 : i + 1;
        int i2 = this.mIsRecyclableCount;
        if (i2 < 0) {
            this.mIsRecyclableCount = 0;
            AppLog.errorTagged("View", "isRecyclable decremented below 0: unmatched pair of setIsRecyable() calls for " + this);
        } else if (z || i2 != 1) {
            if (z && this.mIsRecyclableCount == 0) {
                this.mFlags &= -17;
            }
        } else {
            this.mFlags |= 16;
        }
    }

    public final boolean isIgnored() {
        return (this.mFlags & 128) != 0;
    }

    public final boolean isReturnedToPool() {
        return (this.mFlags & 32) != 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(("ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + this.mPosition + " id=-1, oldPos=" + this.mOldPosition + ", pLpos:" + this.mPreLayoutPosition));
        if (isScrap()) {
            sb.append(" scrap ").append(this.mInChangeScrap ? "[changeScrap]" : "[attachedScrap]");
        }
        if (isInvalid()) {
            sb.append(" invalid");
        }
        if ((this.mFlags & 1) == 0) {
            sb.append(" unbound");
        }
        if ((this.mFlags & 2) != 0) {
            sb.append(" update");
        }
        if (isRemoved()) {
            sb.append(" removed");
        }
        if (isIgnored()) {
            sb.append(" ignored");
        }
        if (isTmpDetached()) {
            sb.append(" tmpDetached");
        }
        // The holder is also reported as not recyclable when its view has transient state and
        // FeatureFlags reports that this check is supported.
        boolean notRecyclable = (this.mFlags & 16) != 0;
        if (!notRecyclable) {
            Method method = MethodCache.cachedMethod;
            notRecyclable = FeatureFlags.supportsTransientState() && this.itemView.hasTransientState();
        }
        if (notRecyclable) {
            sb.append(" not recyclable(" + this.mIsRecyclableCount + ")");
        }
        if ((this.mFlags & 512) != 0 || isInvalid()) {
            sb.append(" undefined adapter position");
        }
        if (this.itemView.getParent() == null) {
            sb.append(" no parent");
        }
        sb.append("}");
        return sb.toString();
    }
}
