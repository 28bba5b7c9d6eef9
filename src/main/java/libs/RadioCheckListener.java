/*
 * Reacts to a radio group change in one of two ways chosen by type. Type 0 saves the checked
 * choice in the app settings under "RADIO_" plus the key held in first, then forwards the event to
 * the listener held in second. Any other type refreshes the code editor's go-to dialog, resetting
 * its seek bar to the activity's gotoPercent and relabelling it for character or line mode.
 */
package libs;

import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.widgets.MiSeekBar;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener
{
	public final java.lang.Object first;
    public final java.lang.Object second;
    public final byte          type;
    
	public RadioCheckListener(java.lang.Object p, java.lang.Object listener, byte type)
	{
		this.type = type;
		this.first = p;
	this.second = listener;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(this.type)
		{
            case 0:
				
					java.lang.String p = (java.lang.String)this.first;
				RadioGroup.OnCheckedChangeListener listener = (RadioGroup.OnCheckedChangeListener)this.second;

				// remember the choice under the given key
				if(!StringUtils2.isEmpty(p))
	{
		// The stored value is the checked button's resource name converted by StringUtils2.toInt,
		// not the id itself.
		java.lang.String k = ResHelper.getResourceName(checkedId);
		int value = StringUtils2.toInt(k);
		SharedPreferences.Editor editor = AppImpl.settings.prefsEditor;
		editor.putInt("RADIO_" + p, value);
		// commit writes the preference synchronously.
		editor.commit();
	}
            
				// The wrapped listener runs even when the key is empty and nothing was saved.
				if (listener != null)
				{
					listener.onCheckedChanged(group, checkedId);
				}
            break;
                
            default:
            {

                CodeEditorActivity cea = (CodeEditorActivity) this.first;
                EditorView editor = (EditorView) this.second;

                // The views are found through the group; a missing seek bar or label skips that
                // part.
                ProgressBar seekBar = (MiSeekBar) OptionDialog.findView(group, StringResourceIds.enter_key);
                if (seekBar != null)
                {
                    seekBar.setProgress(cea.gotoPercent);

                    TextView textView = (TextView) OptionDialog.findView(group, 1234);
                    if (textView != null)
                    {
                        // Character mode applies when the chars button is checked;
                        // describePosition builds the label from the editor and the percentage.
                        textView.setText(CodeEditorActivity.describePosition(editor, checkedId == StringResourceIds.chars, cea.gotoPercent));
                    }
                }
            }
            break;
		}
	}
}
