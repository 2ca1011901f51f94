/*
 * Handles taps on the background-work settings screen, choosing one of four actions by a fixed
 * code. These are asking for exemption from battery optimizations, showing manufacturer-specific
 * autostart steps, restarting PenMonitorService, and requesting the notification permission. Code
 * 3 and any unlisted value take the permission branch. The restart path calls ServiceStarter and
 * then refreshStatus, so the screen shows the new state.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.report.ServiceStarter;

import com.dalretec.diamicropen.service.PenMonitorService;
import com.dalretec.diamicropen.ui.screens.BackgroundSettingsActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class BackgroundSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final BackgroundSettingsActivity host;

    public BackgroundSettingsClickListener(BackgroundSettingsActivity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        BackgroundSettingsActivity activity = host;
        switch (action) {
            case 0:
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                // The request action expects the app as a package: URI in the intent's data field.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            case 1:
                // Manufacturer names are lowercased and matched as substrings in a fixed order,
                // and the first hit wins. For example, MANUFACTURER "HONOR" becomes "honor",
                // misses xiaomi and samsung, and picks the Huawei / Honor text, while a name that
                // matches none gets the generic steps.
                String lowerCase = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
                String str = StringsKt.contains(lowerCase, "xiaomi", false) ? "Xiaomi / MIUI:\n1. Настройки → Приложения → Разрешения\n2. Автозапуск → найдите DiaMicroPen\n3. Включите переключатель\n\nИли:\n1. Настройки → Батарея и производительность\n2. Экономия заряда → Выбор приложений\n3. DiaMicroPen → Нет ограничений" : StringsKt.contains(lowerCase, "samsung", false) ? "Samsung / One UI:\n1. Настройки → Уход за устройством → Батарея\n2. Фоновая работа приложений\n3. Найдите DiaMicroPen → Не ограничивать" : (StringsKt.contains(lowerCase, "huawei", false) || StringsKt.contains(lowerCase, "honor", false)) ? "Huawei / Honor:\n1. Настройки → Приложения → Запуск\n2. Найдите DiaMicroPen\n3. Включите: Автозапуск + Работа в фоне + Без ограничений" : (StringsKt.contains(lowerCase, "oppo", false) || StringsKt.contains(lowerCase, "realme", false)) ? "Oppo / Realme / ColorOS:\n1. Настройки → Батарея → Оптимизация приложений\n2. Найдите DiaMicroPen\n3. Выберите \"Не оптимизировать\" и \"Разрешить автозапуск\"" : StringsKt.contains(lowerCase, "vivo", false) ? "Vivo / Funtouch OS:\n1. iManager → Контроль автозапуска\n2. Найдите DiaMicroPen → Разрешить\n\nИли:\n1. Настройки → Батарея → Фоновая работа\n2. Разрешить фоновую работу для DiaMicroPen" : "Для вашего устройства:\n1. Откройте Настройки → Приложения\n2. Найдите DiaMicroPen\n3. Включите: Автозапуск, Работа в фоне\n4. Отключите: Экономия батареи для этого приложения";
                AlertDialog.Builder autostartDialog = new AlertDialog.Builder(activity);
                autostartDialog.setTitle("Настройка автозапуска");
                autostartDialog.setMessage(str);
                // The positive button forwards code 3 to SettingsDialogListener.
                autostartDialog.setPositiveButton("Открыть настройки", new SettingsDialogListener(activity, 3));
                autostartDialog.setNegativeButton("Закрыть", null);
                autostartDialog.show();
                return;
            case 2:
                activity.stopService(new Intent(activity, PenMonitorService.class));
                try {
                    // The half-second pause sits between stopping and starting the service. An
                    // interrupt is rethrown unchecked through rethrow, so onClick needs no throws
                    // clause.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    throw rethrow(e);
                }
                ServiceStarter.startService(activity);
                Toast.makeText(activity, "Сервис перезапущен", Toast.LENGTH_SHORT).show();
                activity.refreshStatus();
                return;
            default:
                // checkSelfPermission returns 0 for PERMISSION_GRANTED. The check applies only
                // from API 33, where POST_NOTIFICATIONS is a runtime permission; below that, or
                // when the permission is already granted, nothing happens.
                if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    // Request code 1001 is what the activity's permission result callback receives
                    // for this request.
                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
                    return;
                }
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original checked exception is thrown as
        // is. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
