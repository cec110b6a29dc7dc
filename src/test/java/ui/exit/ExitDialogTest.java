package ui.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import app.unity.bridge.NativeUtils;

import com.unity3d.player.UnityPlayer;
import com.yuedong.app.codgp1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void showsTheGameTextsAndItsButtonsAnswer() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // Built as CmgeSdkAdapter.onBackPressed builds it.
        ExitDialog dialog = new ExitDialog(game, R.style.dialog, NativeUtils.getStringResource(game, R.string.IC_EXIT_CONTENT), new ExitDialog.ExitListener() {
            @Override
            public void onAction(Dialog dialog, boolean exit) {
                dialog.dismiss();
                if (exit) {
                    UnityPlayer.currentActivity.finish();
                }
            }
        });
        dialog.setSubmitText(NativeUtils.getStringResource(game, R.string.IC_OK));
        dialog.setCancelText(NativeUtils.getStringResource(game, R.string.IC_CANCEL));
        dialog.show();

        assertEquals("Quit the game?", ((TextView) dialog.findViewById(R.id.exit_message)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.exit_cancel);
        TextView submit = dialog.findViewById(R.id.exit_submit);
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("OK", submit.getText().toString());

        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        dialog.show();
        submit.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }
}
