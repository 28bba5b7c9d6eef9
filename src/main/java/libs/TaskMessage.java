/*
 * An action selected by an opcode byte: opcodes 0 to 4 return fixed or simple answers, and any
 * other value records a name pair in a shared map.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

import java.util.HashMap;

public final class TaskMessage implements Action3
{
  public final byte opcode;

  public TaskMessage(byte action)
  {
    this.opcode = action;
  }

  @Override
  public final boolean execute(java.lang.Object[] args)
  {
    switch (this.opcode)
    {
    case 0:
      return false;
    case 1:
      {
        ThreadGroup group = BrowseActivity.threadGroup;
        return true;
      }
    case 2:
      return true;
    case 3:
      // Expects an Integer first argument and succeeds only when it is at most 1.
      return (Integer)args[0] <= 1;
    case 4:
      return true;
    // Stores args[0] mapped to args[1] in TaskSource.namedValues while holding its lock.
    default:
      {
        java.lang.String nameString = (java.lang.String)args[0];
        java.lang.String threadName = (java.lang.String)args[1];
        HashMap map = TaskSource.namedValues;
        synchronized (map)
        {
          map.put(nameString, threadName);
          return true;
        }
      }
    }
  }
}
