/*
 * Inflates exit_dialog, fills in the message and any custom button labels, and forwards each tap
 * to ExitListener: true for submit, false for cancel. The dialog never closes itself on a tap.
 * Labels must be set before the dialog is first shown, because onCreate reads them only once.
 */
package ui.exit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yuedong.app.codgp1.R;

/**
 * The game's quit confirmation: a message with a submit and a cancel button. Either button hands
 * the dialog and the answer to the listener, which decides whether to dismiss it and leave.
 */
public class ExitDialog extends Dialog {

    public interface ExitListener {
        void onAction(Dialog dialog, boolean exit);
    }

    private final String message;
    private final ExitListener listener;
    /**
     * Both labels are read only in onCreate, so a change made after the first show is not applied.
     */
    private String submitText;
    private String cancelText;

    public ExitDialog(Context context, int theme, String message, ExitListener listener) {
        super(context, theme);
        this.message = message;
        this.listener = listener;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        ((TextView) findViewById(R.id.exit_message)).setText(message);
        Button submit = (Button) findViewById(R.id.exit_submit);
        Button cancel = (Button) findViewById(R.id.exit_cancel);
        // Without a text of its own, a button keeps the layout's.
        if (submitText != null) {
            submit.setText(submitText);
        }
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog itself, so it can dismiss it without holding
                // its own reference.
                listener.onAction(ExitDialog.this, true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is also routed to the listener instead of closing the dialog directly; a
                // listener that ignores it leaves the dialog showing.
                listener.onAction(ExitDialog.this, false);
            }
        });
    }
}
