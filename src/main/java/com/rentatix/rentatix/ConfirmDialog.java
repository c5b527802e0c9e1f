package com.rentatix.rentatix;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Custom modal dialog with a message, an OK button and a cancel button.
 */
public final class ConfirmDialog extends Dialog {
    /** The view. */
    private final TextView messageView;
    /** Button used to run the callback that corresponds to the operation that is to be confirmed. */
    private final Button okButton;
    /** Button used to cancel the operation and dismiss the dialog. */
    private final Button cancelButton;

    /**
     * Constructor. If mssgResourceId is 0, no message is set; it can be set via setMessage after construction.
     * 
     * @param context
     *            Context to be used.
     * @param mssgResourceId
     *            String resource identifier.
     * @param title
     *            Title string resource identifier, or 0 for no title.
     * @param okCallback
     *            Runnable to be run when OK is pressed.
     * @param cancelCallback
     *            Runnable to be run when CANCEL is pressed. May be null.
     */
    public ConfirmDialog(
            final Context context,
            final int mssgResourceId,
            final int title,
            final Runnable okCallback,
            final Runnable cancelCallback ) {
        // Only the buttons close this dialog, because setCancelable(false) is set below.
        super(context, R.style.rentatix_rounded_dark_gray_dialog);

        // requestWindowFeature must run before setContentView, or the platform throws.
        if (title != 0) {
            this.setTitle(title);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        this.setContentView(R.layout.rentatix_custom_alert_dialog);
        this.setCancelable(false);

        this.messageView = this.findViewById(R.id.rentatix_errorMessage);
        // With 0, the message stays empty until setMessage is called.
        if (mssgResourceId != 0) {
            this.messageView.setText(mssgResourceId);
        }
        this.okButton = this.findViewById(R.id.rentatix_okButton);
        this.okButton.setOnClickListener(new ConfirmDialogListener(this, okCallback));
        this.cancelButton = this.findViewById(R.id.rentatix_cancelButton);
        this.cancelButton.setOnClickListener(new CancelDialogListener(this, cancelCallback));
    }

    /**
     * Constructor creates a ConfirmDialog without a title.
     * 
     * @param context
     *            Context to be used.
     * @param mssgResourceId
     *            String resource identifier.
     * @param okCallback
     *            Runnable to be run when OK is pressed.
     * @param cancelCallback
     *            Runnable to be run when CANCEL is pressed. May be null.
     */
    public ConfirmDialog(
            final Context context,
            final int mssgResourceId,
            final Runnable okCallback,
            final Runnable cancelCallback ) {
        this(context, mssgResourceId, 0, okCallback, cancelCallback);
    }

    /**
     * All-empty constructor.
     * 
     * @param context
     *            Context to be used.
     */
    public ConfirmDialog( Context context ) {
        this(context, 0, 0, null, null);
    }

    /**
     * Allow the message to be set externally.
     * 
     * @param message
     *            The message to be set for this dialog.
     */
    public final void setMessage( final String message ) {
        this.messageView.setText(message);
    }

    /**
     * Allow the OK button text to be changed.
     * 
     * @param resourceId
     *            Resource identifier.
     */
    public final void setOkButtonText( final int resourceId ) {
        this.okButton.setText(resourceId);
    }

    /**
     * Set the callback executed when the OK button is pressed.
     * 
     * @param callback
     *            The callback or null to do nothing.
     */
    public final void setOkAction( final Runnable callback ) {
        // Replaces the listener set in the constructor.
        this.okButton.setOnClickListener(new OkDialogListener(this, callback));
    }

    /**
     * Set the callback executed when the cancel button is pressed.
     * 
     * @param callback
     *            The callback or null to do nothing.
     */
    public final void setCancelAction( final Runnable callback ) {
        // Replaces the listener set in the constructor. The dialog is dismissed first, then the
        // callback runs if it is not null.
        this.cancelButton.setOnClickListener(new DismissClickListener(this, callback));
    }
}
