/*
 * Routes the about screen's buttons by the option code given at construction. The link options
 * act at once. The restart, data-reset and sign-out options first show a
 * confirmation dialog whose positive button hands a code to SettingsDialogListener. The dialog
 * codes do not match the option codes: option 1 passes 1, option 2 passes 0, and every unlisted
 * option passes 2, so renumbering either side means checking both classes.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.listeners.SettingsDialogListener;
import com.dalretec.diamicropen.ui.screens.AboutAppActivity;

public final class AboutAppClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 4 have their own case, and every other value falls
     * through to the sign-out dialog.
     */
    public final int option;
    public final AboutAppActivity activity;

    public AboutAppClickListener(AboutAppActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0:
                // The update check has nothing to run.
                break;
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u043a");
                builder.setMessage("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0431\u0443\u0434\u0435\u0442 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0449\u0435\u043d\u043e");
                builder.setPositiveButton("OK", new SettingsDialogListener(this.activity, 1));
                // A null listener still closes the dialog, since AlertDialog dismisses on any
                // button click; cancelling does nothing else.
                builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                builder.show();
                break;
            }
            case 2: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u0421\u0431\u0440\u043e\u0441 \u0434\u0430\u043d\u043d\u044b\u0445");
                builder.setMessage("\u0412\u0441\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \u0433\u043b\u044e\u043a\u043e\u0437\u044b, \u0438\u0441\u0442\u043e\u0440\u0438\u044f \u0438\u043d\u044a\u0435\u043a\u0446\u0438\u0439 \u0438 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044c \u044d\u0444\u0444\u0435\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438 \u0431\u0443\u0434\u0443\u0442 \u0443\u0434\u0430\u043b\u0435\u043d\u044b. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0438 API \u043a\u043b\u044e\u0447 \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u0442\u0441\u044f. \u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c?");
                // This positive button passes code 0 to SettingsDialogListener, and that code is
                // all the listener gets to tell this dialog apart from the other two.
                builder.setPositiveButton("\u0421\u0431\u0440\u043e\u0441\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435",
                        new SettingsDialogListener(this.activity, 0));
                builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                builder.show();
                break;
            }
            case 3:
                // Opens the address through whatever app handles a VIEW intent for it.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/")));
                break;
            case 4: {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/vendor_channel"));
                // startActivity throws ActivityNotFoundException when no app can take the link;
                // any exception here is caught and only a short toast is shown.
                try {
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this.activity,
                            "Telegram \u043d\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Reached for every option value not listed above, so a new option needs its own case
            // or it will open this sign-out dialog.
            default: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u26a0\ufe0f \u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0430");
                builder.setMessage("\u0412\u0441\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \u0431\u0443\u0434\u0443\u0442 \u0431\u0435\u0437\u0432\u043e\u0437\u0432\u0440\u0430\u0442\u043d\u043e \u0443\u0434\u0430\u043b\u0435\u043d\u044b:\n\n\u2022 \u0418\u0441\u0442\u043e\u0440\u0438\u044f \u0433\u043b\u044e\u043a\u043e\u0437\u044b\n\u2022 \u0418\u0441\u0442\u043e\u0440\u0438\u044f \u0438\u043d\u044a\u0435\u043a\u0446\u0438\u0439\n\u2022 \u041a\u043e\u043d\u0442\u0440\u043e\u043b\u044c \u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0433\u043e \u0438\u043d\u0441\u0443\u043b\u0438\u043d\u0430\n\u2022 \u041a\u043e\u043d\u0442\u0440\u043e\u043b\u044c \u044d\u0444\u0444\u0435\u043a\u0442\u0438\u0432\u043d\u043e\u0441\u0442\u0438 (GDIA)\n\u2022 API \u043a\u043b\u044e\u0447 \u0438 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438\n\n\u26a0\ufe0f \u042d\u0442\u043e \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 \u043d\u0435\u043b\u044c\u0437\u044f \u043e\u0442\u043c\u0435\u043d\u0438\u0442\u044c!\n\n\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b, \u0447\u0442\u043e \u0445\u043e\u0442\u0438\u0442\u0435 \u0432\u044b\u0439\u0442\u0438?");
                builder.setPositiveButton("\u0412\u044b\u0439\u0442\u0438 \u0438 \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u0441\u0451",
                        new SettingsDialogListener(this.activity, 2));
                builder.setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null);
                builder.show();
            }
        }
    }
}
