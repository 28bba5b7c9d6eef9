/*
 * Handles the buttons of the text editor's find and find-and-replace dialogs: type 0 starts a
 * find, type 2 a find-and-replace, and any other type clears the current search and refreshes the
 * toolbar. Both search paths read their options from views found through the clicked view, turn a
 * whole-words request into a regex, disable the button and hand everything to the activity's
 * startSearch.
 */
package libs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

public final class EditorClickListener implements View.OnClickListener
{
    public final TextEditorActivity activity;
    public final MiEditor      editor;
    public final byte          type;
    
    public EditorClickListener(final TextEditorActivity activity, final MiEditor editor, final byte type)
    {
        this.type = type;
        this.activity = activity;
        this.editor = editor;
    }
    
    @Override
    public final void onClick(View v)
    {
        java.lang.String query;
        
        boolean regex;
        
        EditText etFind;
    
        switch (type)
        {
        default:
        
        try
        {
            // Errors from clearing are swallowed, so this path never reports a failure.
            this.activity.clearSearch(this.editor);
            this.activity.updateToolbar(this.editor);
        }
        catch(Throwable t)
        {
        
        }
    
        break;

            case 2:
        
        try
        {
            etFind = (EditText) OptionDialog.findView((View) v, StringResourceIds.enter_text);
            
            // An empty search field ends the click early and leaves the button enabled.
            if(OptionDialog.isEmptyField(this.activity, etFind, StringResourceIds.enter_text))
                return;
            
            query = etFind.getText().toString();
            // regex here holds the match_case box's state, while m holds the regex box's.
            regex = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.match_case)).isChecked();
            
            boolean m = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.regex)).isChecked();
            boolean w = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.words)).isChecked();
            java.lang.String rep = ((EditText) OptionDialog.findView((View) v, StringResourceIds.replace)).getText().toString();
            boolean all = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.replace_all)).isChecked();
            // Typed escape sequences become real characters, so a replacement containing
            // backslash-n inserts a newline.
            rep = rep.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
            
            // whole words are matched as a regex
            if(w)
            {
                // Plain text is quoted first so its symbols match literally: "a.b" becomes
                // \b\Qa.b\E\b, and m is forced on so startSearch treats it as a regex.
                if(!m)
                    query = java.util.regex.Pattern.quote(query);
                query = "\\b" + query + "\\b";
                m = true;
            }
            
            // The button stays disabled while the search runs; it is re-enabled here only when
            // something throws, and the button itself is passed to startSearch as its last
            // argument.
            v.setEnabled(false);
            
            activity.startSearch(this.editor, query, regex, m, true, all, rep, v);
        }
        catch(Throwable t)
        {
            v.setEnabled(true);
        }
        
        break;

            case 0:
        
        try
        {
            etFind = (EditText) OptionDialog.findView((View) v, StringResourceIds.enter_text);
            
            if(OptionDialog.isEmptyField(this.activity, etFind, StringResourceIds.enter_text))
                return;
            
            query = etFind.getText().toString();
            regex = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.match_case)).isChecked();

            boolean m = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.regex)).isChecked();
            boolean w = ((CheckBox) OptionDialog.findView((View) v, StringResourceIds.words)).isChecked();
            
            if(w)
            {
                if(!m)
                    query = java.util.regex.Pattern.quote(query);
                query = "\\b" + query + "\\b";
                m = true;
            }
            
            v.setEnabled(false);
            
            // Same as the replace path, but with replace and replace-all off and no replacement
            // text.
            activity.startSearch(this.editor, query, regex, m, false, false, null, v);
        }
        catch(Throwable t)
        {
            v.setEnabled(true);
        }
        
        break;
                
                
        }
    }
}
