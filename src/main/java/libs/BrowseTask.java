/*
 * Runs one of three jobs for a browse screen, chosen by the action byte. Action 0 looks up the
 * normalized path in DuplicatesService and, if a match is found, shows a formatted notice through
 * the activity's notifier. Action 1 posts a new action-0 task for the same path and name after a
 * 200 ms delay. Any other action stores the path in RenameKeys.path and then opens the preference
 * named by name.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.services.DuplicatesService;

import java.util.HashMap;

public final class BrowseTask implements Runnable
{
  public final byte action;
  public final java.lang.String path;
  public final BrowseActivity activity;
  public final java.lang.String name;
  
  /**
   * The fields are stored as given and read only by run. For example, action 1 reschedules the
   * work, action 0 checks for duplicates, and 5 opens a preference.
   */
  public BrowseTask(BrowseActivity activity, java.lang.String str, java.lang.String str2, byte paramByte)
  {
    action = paramByte;
    this.activity = activity;
    path = str;
    name = str2;
  }
  
  @Override
  public final void run()
  {
	  byte paramByte=action;
	  java.lang.String str2=name;
	  java.lang.String str=path;
	  BrowseActivity localBrowseActivity=activity;
	  
	  java.lang.String str3;
	      switch (paramByte)
	      {
	      case 0: 
	      {
	        ThreadGroup group = BrowseActivity.threadGroup;
	        HashMap map = DuplicatesService.tasks;
	        // A notice appears only when find returns non-null. The path and name are joined with
	        // no separator in the message.
	        if (DuplicatesService.find(StringUtils2.normalize(str)) != null)
	        {
	        	str3 = StringUtils2.format(MediaHelper.getString(68719476738L), str + str2);
	            localBrowseActivity.notifier.show(str3);
	        }
	        return;
	      }
	      case 1: 
	      {
	        ThreadGroup group = BrowseActivity.threadGroup;
	        // Posts a copy of this task with action 0, so the duplicate check runs 200 ms later on
	        // the handler instead of now.
	        AppContext.getHandler().postDelayed(new BrowseTask(localBrowseActivity, str, str2, (byte)0), 200L);
	        return;
	      }
	      default: 
	      {
	        ThreadGroup group = BrowseActivity.threadGroup;
	        // The path must be stored before openPreference is called. If openPreference returns
	        // false, a failure toast is shown.
	        RenameKeys.path = str;
	        if (!PreferenceActivity.openPreference(localBrowseActivity, str2)) {
	          Toaster.show(StringRes.failed);
	        }
	        return;
	      }
	      }	        
  }
}
