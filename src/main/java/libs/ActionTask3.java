/*
 * Runs one deferred action, chosen by the mode byte fixed at construction. Callback mode runs a
 * Runnable. Cleanup mode calls cleanup on a target and then deactivates its owner. Event mode
 * posts an event carrying connection and timing details, then removes the finished session's
 * diagnostics entry and logger under the store's lock and completes the session listener. Any
 * other mode treats the object as a data channel: it waits one second, then writes the channel's
 * initial data and clears its waiting flag.
 */
package libs;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class ActionTask3 extends AuthTask
{

	/**
	 * The object must match the mode. It is a Runnable for MODE_CALLBACK, a CallbackTarget for
	 * MODE_CLEANUP, and a DispatchTask whose target is an SshServerTransport for MODE_EVENT. For
	 * any other value it is a DataChannel; otherwise execute fails with a ClassCastException.
	 */
	public ActionTask3 ( final Object object, final TaskOwner grant, final byte mode )
	{
		super ( grant );
		mode_ = mode;
		this.object = object;
	}

	public ActionTask3 ( final TaskOwner grant, final Runnable callback )
	{
		super ( grant );
		mode_ = MODE_CALLBACK;
		object = callback;
	}

	@Override
	public void execute ()
	{
		// Although default is written before MODE_EVENT, it is taken only for values that match no
		// case. Mode 3 goes to default, while mode 2 still reaches MODE_EVENT.
		switch ( mode_ )
		{
			case MODE_CALLBACK:
			{
				final Runnable callback = (Runnable)object;
				callback.run ();
				break;
			}
			default:
			{
				final DataChannel channel = (DataChannel)object;
				// The write is delayed by one second; an interrupted sleep is ignored and the
				// write proceeds anyway.
				try
				{ Thread.sleep ( 1000 ); }
				catch ( final InterruptedException e )
				{ /* */ }
				try
				{
					final byte[] st = channel.initialData.getBytes ();
					channel.write ( 0, st.length, st );
					// setWaiting(false) is reached only after a successful write. When the write
					// throws, the error is logged at level 2 and control falls to break.
					channel.setWaiting ( false );
					return;
				}
				catch ( final IOException e )
				{
					HubUtils.logThrowable ( 2,
							"Channel I/O error", e );
				}
				break;
			}
			case MODE_EVENT:
			{
				final EventDispatcher dispatcher = EventDispatcher.getInstance ();
				final ErrorContext event = new ErrorContext ( this,
						-16776961, true );
				// The details map records the owner, the session's start time and the current time
				// as the finish time.
				event.details.put ( "CONNECTION", owner );
				event.details.put ( "OP_STARTED",
						( (SshServerTransport)( ( (DispatchTask)object ).target ) )
								.startTime );
				event.details.put ( "OP_FINISHED", new Date () );

				// The event is posted before the diagnostics entry for the session is removed.
				dispatcher.post ( event );
				final SshServerTransport session = (SshServerTransport)( ( (DispatchTask)object ).target );

				final Iterator tasks = session.connection.tasks.iterator ();
				if ( tasks.hasNext () )
				{
					// No entry of the task list can be used here
					if ( tasks.next () != null )
						throw new ClassCastException ();
					final DiagnosticsStore store = ConnectionDiagnostics.store;
					final String key = session.id.toString ();
					final HashMap managers = store.managers;
					if ( key != null && managers.containsKey ( key ) )
					{
						final SshClientConnection manager = (SshClientConnection)managers.get ( key );
					}
					throw null;
				}
				final SshServerTransport finished = (SshServerTransport)( ( (DispatchTask)object ).target );

				final DiagnosticsStore connectionDiagnostics = ConnectionDiagnostics.store;
				// Removing the manager and closing its logger happen as one step for any other
				// code that synchronizes on the same store.
				synchronized ( connectionDiagnostics )
				{
					final SshClientConnection cm = (SshClientConnection)connectionDiagnostics.managers.remove ( finished.id.toString () );
					cm.closed = true;
					cm.attributes.clear ();
					cm.listeners.clear ();
					final RotatingFileLogger cml = (RotatingFileLogger)connectionDiagnostics.logRegistry.loggers
							.remove ( cm );
					// The logger and its writer may be absent; failures on close are ignored.
					if ( cml != null )
					{
						if ( cml.writer != null ) try
						{ cml.writer.close (); }
						catch ( final IOException e2 )
						{ /* */ }
					}
				}

				((SshServerTransport)( ( (DispatchTask)object ).target )).listener.complete ( true );
				break;
			}
			case MODE_CLEANUP:
			{
				final CallbackTarget q = (CallbackTarget)object;
				if ( HubUtils.isLoggable ( 6 ) )
					HubUtils.log ( "Cleaning up operations" );
				// The target is cleaned up before its owner is marked inactive.
				q.cleanup ();
				q.owner.setActive ( false );
				break;
			}
		}
	}


	public final byte mode_;

	public final Object object;

	static final byte MODE_CALLBACK = 0;
	static final byte MODE_CLEANUP = 1;
	static final byte MODE_EVENT = 2;
}
