/*
 * Registration screen. When the account manager reports that registration is needed, it shows a
 * form for username, password, confirmation and an optional email; otherwise it finishes at once
 * with RESULT_OK. submit hides the keyboard, reads the fields and hands a LoginRequest to the
 * DataManager. The request is kept in authTask so that onDestroy can cancel it until
 * removeWaitingRequestAndProcess clears it. validateInput checks the fields and records the cause
 * of a failure in validationError. Dialogs are created by id, and apart from the progress dialog
 * each id is also the string resource of the message shown.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentatix.rentatix.action.RegisterAction;
import com.rentatix.rentatix.application.DataManager;
import com.rentatix.rentatix.ui.RentatixWindowView;
import com.rentatix.rentatix.ui.FullscreenHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity
{
    private RentatixWindowView windowView;
    /**
     * Result code sent back when the user leaves with Back; it is public, static and not final, so
     * other code can change it before the back press.
     */
    public static int backResultCode = 1;
    /**
     * Cause of the last failed validateInput call; it is only meaningful after that method has
     * returned false.
     */
    LoginValidationError validationError = LoginValidationError.EX_NONE ;
    Button loginButton;
    RegisterAction authTask;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FullscreenHelper.setFullscreen(this);
        // When no registration is needed the form is never built, so the fields and windowView
        // used by other methods are only set up on this path.
        if (DataManager.getInstance().getAccountManager().needsRegistration())
        {
        	setContentView(R.layout.rentatix_login);

            windowView = findViewById(R.id.rentatix_container);
            windowView.setTitle(getString(R.string.rentatix_Register));
            EnterKeyRedirectListener redirect = new EnterKeyRedirectListener(this);
            ((EditText) findViewById( R.id.rentatix_txt_username )).setOnKeyListener(redirect);
            ((EditText) findViewById( R.id.rentatix_txt_password )).setOnKeyListener(redirect);
            ((EditText) findViewById( R.id.rentatix_txt_confirm_password )).setOnKeyListener(redirect);

            EditText txtEMail = findViewById( R.id.rentatix_txt_email );
            loginButton = findViewById( R.id.rentatix_btnAction);

            txtEMail.setOnKeyListener( new LoginEnterKeyListener(this));
            loginButton.setOnClickListener(new LoginClickListener(this));
        }
        else
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window of each of the three
     * fields.
     */
    final void hideKeyboard()
    {
        EditText txtUsername = findViewById( R.id.rentatix_txt_username );
        EditText txtPassword = findViewById( R.id.rentatix_txt_password );
        EditText txtEMail = findViewById( R.id.rentatix_txt_email );
        InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( txtPassword.getWindowToken(), 0 );
        imm.hideSoftInputFromWindow( txtEMail.getWindowToken(), 0 );
        imm.hideSoftInputFromWindow( txtUsername.getWindowToken(), 0 );
    }

    protected final boolean validateInput()
    {
        //check the userName value.
        Pattern mPattern = Pattern.compile("[A-Za-z0-9._-]{3,}");
        EditText username = findViewById(R.id.rentatix_txt_username);
        Matcher m = mPattern.matcher(username.getText());

        // The error is set before the check, so a failing username returns with
        // EX_INVALID_USERNAME. matches() needs the whole text to fit the pattern, so "ab" fails
        // for having fewer than three characters and "jo.e" passes.
        validationError = LoginValidationError.EX_INVALID_USERNAME;
        if(!m.matches())
        	return false;

        
        /**
         *Ensure that the password is not empty and matches its confirmation.
         */
        EditText txt_pass = findViewById(R.id.rentatix_txt_password);
        EditText txt_confirm = findViewById(R.id.rentatix_txt_confirm_password);
        boolean passwordValidation = true;
		// An empty password is reported ahead of the confirmation check. Otherwise both texts must
		// be equal as strings, so "abc" against "abd" gives EX_INVALID_CONFIRMATION.
		if (txt_pass.getText().length()==0)
		{
			validationError = LoginValidationError.EX_INVALID_PASSWORD ;
			passwordValidation = false;
		}
		else
		{
			if (!txt_pass.getText().toString().equals(txt_confirm.getText().toString()))
			{
				validationError = LoginValidationError.EX_INVALID_CONFIRMATION ;
				passwordValidation = false;
			}
		}

		if (passwordValidation)
        {
			//check the email value, if one was entered
			EditText txtEmail = findViewById(R.id.rentatix_txt_email);

	        boolean emailValidation = true;
			if(txtEmail.getText().length() != 0)
			{
		        mPattern = Pattern.compile("\\s|^[^\\s@]+@[^\\s@]+(\\.[^\\s@.]+)*\\.[A-Za-z]{2,4}$");
		        m = mPattern.matcher(txtEmail.getText());
		        validationError = LoginValidationError.EX_INVALID_EMAIL;
		        emailValidation = m.matches();
			}
			return emailValidation;
        }
		return false;
    }

    protected void onDestroy()
    {
        // A request still in flight is cancelled here; authTask is null when none was sent or the
        // finished one has already been dropped.
        if (authTask != null)
        {
            authTask.cancel();
        }
    	super.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    	// The background is refreshed for the new configuration before the framework handles the
    	// change.
    	windowView.updateBackground();
    	super.onConfigurationChanged(newConfig);
    }

    protected Dialog onCreateDialog( int id )
    {
    	Dialog dlg;

        // Id -1 gives an indeterminate progress dialog that the user cannot cancel. Every other id
        // is shown as an ErrorDialog with that string resource, and any unknown id falls back to
        // the generic login failure text.
        if( id == -1 )
        {
            ProgressDialog progressDialog = new ProgressDialog( this );
            dlg = progressDialog;
            progressDialog.setMessage( getResources().getString( R.string.rentatix_wait_message ) );
            progressDialog.setIndeterminate( true );
            progressDialog.setCancelable( false );
        } else if (id == R.string.rentatix_loginAuthenticationError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_loginAuthenticationError);
        } else if (id == R.string.rentatix_networkError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_networkError);
        } else if (id == R.string.rentatix_loginCookieError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_loginCookieError);
        } else if (id == R.string.rentatix_databaseError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_databaseError);
        } else if (id == R.string.rentatix_basicDownloadManagerError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_basicDownloadManagerError);
        } else if (id == R.string.rentatix_InvalidUsername) {
        	dlg = new ErrorDialog(this, R.string.rentatix_InvalidUsername);
        } else if (id == R.string.rentatix_noMatchPassword) {
        	dlg = new ErrorDialog(this, R.string.rentatix_noMatchPassword);
        } else if (id == R.string.rentatix_InvalidPassword) {
        	dlg = new ErrorDialog(this, R.string.rentatix_InvalidPassword);
        } else if (id == R.string.rentatix_InvalidUsernameOrPassword) {
        	dlg = new ErrorDialog(this, R.string.rentatix_InvalidUsernameOrPassword);
        } else if (id == R.string.rentatix_InvalidEmailAddress) {
        	dlg = new ErrorDialog(this, R.string.rentatix_InvalidEmailAddress);
        } else if (id == R.string.rentatix_usernameTakenError) {
        	dlg = new ErrorDialog(this, R.string.rentatix_usernameTakenError);
        } else if (id == R.string.rentatix_LoginFailure) {
        	dlg = new ErrorDialog(this, R.string.rentatix_LoginFailure);
        } else {
        	dlg = new ErrorDialog(this, R.string.rentatix_LoginFailure);
        }
        return dlg;
    }

    public void onBackPressed()
    {
        // The result must be set before super.onBackPressed, which finishes the activity and so
        // delivers the result to the caller.
        setResult(backResultCode);
    	super.onBackPressed();
    }

    /**
     * Drops the finished request, so that onDestroy does not cancel it.
     */
    final void removeWaitingRequestAndProcess()
    {
        authTask = null;
    }

    /**
     * Sends the entered credentials to the server.
     */
    public final void submit()
    {
    	hideKeyboard();
        EditText txtUsername = findViewById(R.id.rentatix_txt_username );
        EditText txtPassword = findViewById( R.id.rentatix_txt_password );

        // Values are sent exactly as entered, because submit does not call validateInput itself.
        String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();
        EditText txtEMail = findViewById( R.id.rentatix_txt_email );

        String email = txtEMail.getText().toString();


        authTask = new LoginRequest(this, username, password, email);
    	DataManager.getInstance().runRequest(authTask);
    }
}
