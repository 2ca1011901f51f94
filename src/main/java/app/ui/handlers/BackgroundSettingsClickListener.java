/*
 * Serves the background-work settings screen and picks one action per fixed code. The actions are:
 * asking for an exemption from battery optimization, asking for exact alarms,
 * showing per-manufacturer autostart steps, restarting PenMonitorService, or requesting the
 * notification permission. Each action reaches the activity only through startActivity, dialogs,
 * toasts, refreshStatus or requestPermissions.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import alarm.ExactAlarmHelper;
import androidx.core.content.ContextCompat;
import app.listeners.SettingsDialogListener;
import app.report.ServiceStarter;
import com.dalretec.diamicropen.service.PenMonitorService;
import com.dalretec.diamicropen.ui.screens.BackgroundSettingsActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class BackgroundSettingsClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 3 have cases, and any other value falls to the
     * notification permission request.
     */
    public final int action;
    public final BackgroundSettingsActivity activity;

    public BackgroundSettingsClickListener(BackgroundSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // This system settings action asks the user to exempt the package named in the
                // data URI, which is "package:" followed by this app's package name.
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
                this.activity.startActivity(intent);
                break;
            }
            case 1:
                ExactAlarmHelper.INSTANCE.requestPermission(this.activity);
                break;
            case 2: {
                // Matching is by substring on the lowercased manufacturer, so a value that merely
                // contains a checked name still counts as a match.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
                // The nested conditions test five manufacturer groups in a fixed order and take
                // the first match. The third and fourth tests are negated, so the texts for those
                // matches sit in the last two else branches. A device in no group gets the generic
                // steps, which sit just before those two texts.
                String instructions = StringsKt.contains(manufacturer, "xiaomi", false)
                        ? "Xiaomi / MIUI:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u2192 \u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f\n2. \u0410\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a \u2192 \u043d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen\n3. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435 \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044c\n\n\u0418\u043b\u0438:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u0411\u0430\u0442\u0430\u0440\u0435\u044f \u0438 \u043f\u0440\u043e\u0438\u0437\u0432\u043e\u0434\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c\n2. \u042d\u043a\u043e\u043d\u043e\u043c\u0438\u044f \u0437\u0430\u0440\u044f\u0434\u0430 \u2192 \u0412\u044b\u0431\u043e\u0440 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439\n3. DiaMicroPen \u2192 \u041d\u0435\u0442 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u0438\u0439"
                        : StringsKt.contains(manufacturer, "samsung", false)
                        ? "Samsung / One UI:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u0423\u0445\u043e\u0434 \u0437\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u043e\u043c \u2192 \u0411\u0430\u0442\u0430\u0440\u0435\u044f\n2. \u0424\u043e\u043d\u043e\u0432\u0430\u044f \u0440\u0430\u0431\u043e\u0442\u0430 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439\n3. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen \u2192 \u041d\u0435 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0438\u0432\u0430\u0442\u044c"
                        : !StringsKt.contains(manufacturer, "huawei", false) && !StringsKt.contains(manufacturer, "honor", false)
                        ? !StringsKt.contains(manufacturer, "oppo", false) && !StringsKt.contains(manufacturer, "realme", false)
                        ? StringsKt.contains(manufacturer, "vivo", false)
                        ? "Vivo / Funtouch OS:\n1. iManager \u2192 \u041a\u043e\u043d\u0442\u0440\u043e\u043b\u044c \u0430\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a\u0430\n2. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen \u2192 \u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c\n\n\u0418\u043b\u0438:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u0411\u0430\u0442\u0430\u0440\u0435\u044f \u2192 \u0424\u043e\u043d\u043e\u0432\u0430\u044f \u0440\u0430\u0431\u043e\u0442\u0430\n2. \u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0444\u043e\u043d\u043e\u0432\u0443\u044e \u0440\u0430\u0431\u043e\u0442\u0443 \u0434\u043b\u044f DiaMicroPen"
                        : "\u0414\u043b\u044f \u0432\u0430\u0448\u0435\u0433\u043e \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430:\n1. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f\n2. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen\n3. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435: \u0410\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a, \u0420\u0430\u0431\u043e\u0442\u0430 \u0432 \u0444\u043e\u043d\u0435\n4. \u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u0435: \u042d\u043a\u043e\u043d\u043e\u043c\u0438\u044f \u0431\u0430\u0442\u0430\u0440\u0435\u0438 \u0434\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f"
                        : "Oppo / Realme / ColorOS:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u0411\u0430\u0442\u0430\u0440\u0435\u044f \u2192 \u041e\u043f\u0442\u0438\u043c\u0438\u0437\u0430\u0446\u0438\u044f \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439\n2. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen\n3. \u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \"\u041d\u0435 \u043e\u043f\u0442\u0438\u043c\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u0442\u044c\" \u0438 \"\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0430\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a\""
                        : "Huawei / Honor:\n1. \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u2192 \u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f \u2192 \u0417\u0430\u043f\u0443\u0441\u043a\n2. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 DiaMicroPen\n3. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435: \u0410\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a + \u0420\u0430\u0431\u043e\u0442\u0430 \u0432 \u0444\u043e\u043d\u0435 + \u0411\u0435\u0437 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u0438\u0439";
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 \u0430\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a\u0430");
                builder.setMessage(instructions);
                // The positive button opens the app's system details through
                // SettingsDialogListener; the negative button only closes the dialog.
                builder.setPositiveButton("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                        new SettingsDialogListener(this.activity, 3));
                builder.setNegativeButton("\u0417\u0430\u043a\u0440\u044b\u0442\u044c", null);
                builder.show();
                break;
            }
            case 3:
                // Stop and start are separate requests with a 500 ms pause between them. The pause
                // runs on the main thread, where click callbacks run, so the screen cannot respond
                // for that half second.
                this.activity.stopService(new Intent(this.activity, PenMonitorService.class));
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt during the pause is rethrown unchecked through sneakyThrow, so
                    // the start, the toast and refreshStatus are skipped and onClick ends with that
                    // exception.
                    throw sneakyThrow(e);
                }
                ServiceStarter.startService(this.activity);
                Toast.makeText(this.activity,
                        "\u0421\u0435\u0440\u0432\u0438\u0441 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0449\u0435\u043d",
                        Toast.LENGTH_SHORT).show();
                // Runs after the start request so the screen reflects the service as it is after
                // the restart.
                this.activity.refreshStatus();
                break;
            default:
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is asked
                // below that. Any check result other than 0, the value of
                // PackageManager.PERMISSION_GRANTED, triggers the request, and the answer reaches
                // the activity with request code 1001.
                if (Build.VERSION.SDK_INT >= 33
                        && ContextCompat.checkSelfPermission(this.activity, "android.permission.POST_NOTIFICATIONS") != 0) {
                    this.activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged and
        // nothing is ever returned; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
