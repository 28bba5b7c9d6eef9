/*
 * On click, calls getResult(Object[]) on the target by reflection with the two stored strings; a
 * null target does nothing and any exception thrown is ignored.
 */
package libs;

import android.view.View;

public final class ResultClickListener2 extends ButtonBase {
    public final String argOne;
    public final String argTwo;
    public final Object target;

    public ResultClickListener2(int value, ResultTarget resultTarget, String first, String second) {
        super((byte) 0, value);
        this.target = resultTarget;
        this.argOne = first;
        this.argTwo = second;
    }

    @Override
    public final void onClick(View view) {
        if (this.target != null) {
            try {
                // The two strings are packed into one Object[] that is the sole argument, matching
                // the declared Object[] parameter.
                ReflectUtils.invokeMethod(this.target, "getResult", new Class[]{Object[].class}, new Object[]{new Object[]{this.argOne, this.argTwo}});
            } catch (Throwable e) {
            }
        }
    }
}
