/*
 * A Binder that keeps its service only through a weak reference.
 */
package libs;

import android.os.Binder;

import java.lang.ref.WeakReference;

public final class WeakBinder extends Binder
{

	public WeakReference service;

}
