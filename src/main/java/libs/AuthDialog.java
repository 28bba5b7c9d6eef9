/*
 * Builds a sign-in dialog for a BaseHttp account, titled with the account's display name. The
 * field hints depend on the account: a KeyAccount asks for a key ID and an application key, and
 * other accounts ask for an email or username plus a password. Pressing OK reads both fields. When
 * neither is empty, it starts a DispatchTask2 with code 21 on a new InterruptibleThread, passing
 * this dialog and the credentials, and the submitting flag blocks repeat clicks. setFormShown
 * swaps the form for the progress circle.
 */
package libs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiCircleView;

public final class AuthDialog extends OptionDialog
{

	/**
	 * Account type
	 */
	public final BaseHttp account;

	/**
	 * Dispatcher
	 */
	public final Dispatcher dispatcher;

	/**
	 * Edit text
	 */
	public final EditText usernameField;

	/**
	 * Edit text
	 */
	public final EditText passwordField;

	/**
	 * Error text
	 */
	public final TextView errorText;

	/**
	 * Progress view
	 */
	public final MiCircleView progressView;

	/**
	 * Is submitting
	 */
	public boolean submitting = false;

	/**
	 * Initialize dialog
	 * 
	 * @param activity
	 *            Browse activity
	 * @param account
	 *            Instance of {@link BaseHttp}
	 */
	public AuthDialog(final BrowseActivity activity, final BaseHttp account, final Dispatcher dispatcher)
	{
		// Super
		super(activity, true, true);
		// Set layout
		setContentView(UiResourceIds.dialog_auth);
		// Set title
		setDialogTitle(account.getDisplayName());
		// Set instance
		this.account = account;
		// Set dispatcher
		this.dispatcher = dispatcher;

		setKeyColor(false);

		// Initialize edit text
		usernameField = (EditText) findViewById(ResourceIds2.username);
		// Key accounts reuse the username and password fields for a key ID and an application key.
		if (account instanceof KeyAccount)
			usernameField.setHint("Key ID");
		else
			usernameField.setHint(ResHelper.getString(account.usesEmail() ? StringResourceIds.email : StringResourceIds.username));
		passwordField = (EditText) findViewById(ResourceIds2.password);
		if (account instanceof KeyAccount)
			passwordField.setHint("Application Key");
		else
			passwordField.setHint(ResHelper.getString(StringResourceIds.password));

		// Initialize error text
		errorText = (TextView) findViewById(ResourceIds2.txt_error);
		// The error text is filled in up front, and setFormShown decides whether it is visible.
		errorText.setText(ResHelper.getString(StringResourceIds.wrong_user_pass));

		// Initialize progress view
		progressView = (MiCircleView) findViewById(ResourceIds2.auth_progress);
	}

	@Override
	public final boolean isReloadNeeded()
	{
		// The reload flag lives in the activity's menuOpen field, so reading or setting it here
		// reads or changes activity state.
		return activity.menuOpen;
	}

	@Override
	public final void setReloadNeeded(final boolean ee)
	{
		activity.menuOpen = ee;
	}

	/**
	 * Passing false hides the form and the error text and shows and starts the progress circle;
	 * passing true does the reverse.
	 */
	public final void setFormShown(final boolean shown)
	{
		findViewById(ResourceIds2.auth_form).setVisibility(shown ? View.VISIBLE : View.GONE);
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		if (shown)
			progressView.hide();
		else
			progressView.show();
		errorText.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onClick(final View v)
	{
		hideKeyboard(getCurrentFocus());
		if (v.getId() == ResourceIds2.ok)
		{
			// Prevent multiple submission
			if (submitting)
				return;
			// The flag is set before the input is read, and this method clears it again only when
			// a field is empty.
			submitting = true;
			// Get username
			final String username = CommonUtils.appendEditText(usernameField, new StringBuilder(), "");
			// Get password
			final String password = CommonUtils.appendEditText(passwordField, new StringBuilder(), "");
			// Check for empty input
			if (StringUtils2.isEmpty(username) || StringUtils2.isEmpty(password))
			{
				submitting = false;
			}
			else
				// Invoke on background thread
				new InterruptibleThread(new DispatchTask2((byte) 21, this, username, password, false)).start();
			// Returning here skips super.onClick, so OK leaves the dialog open, while cancel and
			// any other view dismiss it first.
			return;
		}
		else if (v.getId() == ResourceIds2.cancel)
			dismiss();
		else
			// Default behavior
			dismiss();
		super.onClick(v);
	}
}
