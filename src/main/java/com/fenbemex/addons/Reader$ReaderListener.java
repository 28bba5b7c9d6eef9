/*
 * Callbacks from a reader view: load, page index and count changes, errors, password check,
 * actions, find results, and key, tap and touch input.
 */
package com.fenbemex.addons;

import android.view.KeyEvent;
import android.view.View;

public interface Reader$ReaderListener
{
    
    void onLoaded(View view);
    
    void onChanged(int index, int count);
    
    void onError(Throwable t);
    
    void onCheckPassword();
    
    boolean onAction(int key, Object extra);
    
    void onFindDone(int position);
    
    boolean onKeyUp2(KeyEvent event);
    
    void onTapView(boolean left);
    
    void onTouched();
}
