package unnamed;

import com.aldabex.mobile.fortersdk.S4;

import java.util.Locale;

/**
 * Holds process-wide logging settings. All formatting uses the US locale, so output does not
 * depend on the device language.
 */
public abstract class LogConfig {

    /**
     * Текущее языковое направление (английский)
     */
    public static final Locale locale = Locale.US;

    /**
     * Уровень логгирования
     */
    public static int logLevel;

    static {
        // По умолчанию разрешены все уровни, начиная с VERBOSE (2)
        logLevel = 2;
    }

    /**
     * Получение нового тэга для логгирования для полной конфигурации
     */
    public static Logger createLogger(String logId) {
        return new Logger(logId);
    }

    /**
     * Меняет уровень логгирования для SDK
     * @param level S4 уровень для логгирования
     */
    public static void setLogLevel(S4 level) {
        // A null argument falls back to S4.INFO instead of leaving the level unchanged.
        if(level == null) {
            setLogLevel(S4.INFO);
            return;
        }
        logLevel = level.a;
    }

    /**
     * Проверка допустимости отображения логов
     * @param level Уровень логгирования
     * @return Разрешено ли логгирование для указанного уровня
     */
    public static boolean isLoggable(int level) {
        // A message passes when its level is at or above the threshold. With the default of 2
        // (VERBOSE), every level passes.
        return level >= logLevel;
    }
}
