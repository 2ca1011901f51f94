/*
 * Turns taps on the about screen into one of six actions chosen by the action code fixed at
 * construction. These are restart, data-reset and logout confirmations built with AlertDialog, two
 * browser VIEW intents, and a no-op. Each confirmation wires its positive button to a
 * SettingsDialogListener on the same host, with code 1 for restart, 0 for reset and 2 for logout.
 * Each has a null negative button, so cancelling only dismisses the dialog. Any code outside 0 to
 * 4 falls through to the logout dialog.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalretec.diamicropen.ui.screens.AboutAppActivity;

public final class AboutAppClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. It is final, so each button needs its own instance, and any
     * value other than 0 to 4 reaches the default logout branch.
     */
    public final int action;
    /**
     * The activity that serves as dialog context and intent launcher, and that is handed on to
     * SettingsDialogListener.
     */
    public final AboutAppActivity host;

    public AboutAppClickListener(AboutAppActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        AboutAppActivity host = this.host;
        switch (action) {
            case 0:
                int i = AboutAppActivity.DEFAULT_VALUE;
                // The update check has nothing to run, and the screen does not bind it.
                return;
            case 1:
                int i2 = AboutAppActivity.DEFAULT_VALUE;
                // Nothing restarts here; the work waits until the user presses OK in the dialog.
                AlertDialog.Builder restartDialog = new AlertDialog.Builder(host);
                restartDialog.setTitle("Перезапуск");
                restartDialog.setMessage("Приложение будет перезапущено");
                restartDialog.setPositiveButton("OK", new SettingsDialogListener(host, 1));
                restartDialog.setNegativeButton("Отмена", null);
                restartDialog.show();
                return;
            case 2:
                int i3 = AboutAppActivity.DEFAULT_VALUE;
                AlertDialog.Builder resetDialog = new AlertDialog.Builder(host);
                resetDialog.setTitle("Сброс данных");
                // Keep this message in step with what code 0 removes. It promises that settings
                // and the API key survive, unlike the logout dialog below.
                resetDialog.setMessage("Все данные глюкозы, история инъекций и контроль эффективности будут удалены. Настройки и API ключ сохранятся. Продолжить?");
                resetDialog.setPositiveButton("Сбросить данные", new SettingsDialogListener(host, 0));
                resetDialog.setNegativeButton("Отмена", null);
                resetDialog.show();
                return;
            case 3:
                int i4 = AboutAppActivity.DEFAULT_VALUE;
                host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://vendor.example/")));
                return;
            case 4:
                int i5 = AboutAppActivity.DEFAULT_VALUE;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/example_app"));
                // startActivity throws ActivityNotFoundException when nothing can handle the link,
                // and the catch turns that into a short toast instead of a crash.
                try {
                    host.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(host, "Telegram не установлен", Toast.LENGTH_SHORT).show();
                    return;
                }
            // Logout confirmation. Its positive button hands code 2 to SettingsDialogListener,
            // which is the irreversible path the message warns about.
            default:
                int i6 = AboutAppActivity.DEFAULT_VALUE;
                AlertDialog.Builder logoutDialog = new AlertDialog.Builder(host);
                logoutDialog.setTitle("⚠️ Выход из аккаунта");
                logoutDialog.setMessage("Все данные будут безвозвратно удалены:\n\n• История глюкозы\n• История инъекций\n• Контроль активного инсулина\n• Контроль эффективности (GDIA)\n• API ключ и настройки\n\n⚠️ Это действие нельзя отменить!\n\nВы уверены, что хотите выйти?");
                logoutDialog.setPositiveButton("Выйти и удалить всё", new SettingsDialogListener(host, 2));
                logoutDialog.setNegativeButton("Отмена", null);
                logoutDialog.show();
                return;
        }
    }
}
