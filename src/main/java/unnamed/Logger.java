/*
 * Tagged logger whose level methods check LogConfig's threshold and then call log, which formats
 * "tag.logId() → message", marks warnings and errors, and writes under one fixed Android log tag.
 * The level numbers are android.util.Log's constants 2 to 6. Only logException passes a throwable,
 * so it is the only method that prints a stack trace.
 */
package unnamed;

import android.util.Log;

public final class Logger {

    /**
     * Fills the first %s of every line; it is not the Android log tag.
     */
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Подробнее : 2
     */
    public final void verbose(String logId, String message, Object... args) {
        // With logLevel set to 4, for example, this check and the one in debug return early, while
        // info, warn and error still print.
        if (!LogConfig.isLoggable(Log.VERBOSE)) return;
        log(Log.VERBOSE, logId, message, null, args);
    }

    /**
     * Отладка : 3
     */
    public final void debug(String logId, String message, Object... args) {
        if (!LogConfig.isLoggable(Log.DEBUG)) return;
        log(Log.DEBUG, logId, message, null, args);
    }

    /**
     * Информация : 4
     */
    public final void info(String logId, String message, Object... args) {
        if (!LogConfig.isLoggable(Log.INFO)) return;
        log(Log.INFO, logId, message, null, args);
    }

    /**
     * Предупреждение : 5
     */
    public final void warn(String logId, String message, Object... args) {
        if (!LogConfig.isLoggable(Log.WARN)) return;
        log(Log.WARN, logId, message, null, args);
    }

    /**
     * Ошибка : 6
     */
    public final void error(String logId, String message, Object... args) {
        if (!LogConfig.isLoggable(Log.ERROR)) return;
        log(Log.ERROR, logId, message, null, args);
    }

    /**
     * Базовая функция для логгирования исключений
     */
    public final void logException(String logId, Throwable throwable) {
        if (!LogConfig.isLoggable(Log.ERROR)) return;
        // The message is empty and no args are passed; the stack trace printed by log carries the
        // detail.
        log(Log.ERROR, logId, "", throwable);
    }

    /**
     * Базовая функция логгирования и вывода.
     * @param level  Уровень логгирования
     * @param logId  Соответствующий тэг
     * @param message  Сообщение (Может содержать форматирование)
     * @param throwable  Исключение, выброшенное и вызвавшее действие метода
     * @param args  Аргументы для форматирования
     */
    public final void log(int level, String logId, String message, Throwable throwable, Object... args) {
        // WARN and ERROR get a visible marker, while VERBOSE, DEBUG, INFO and any other int use
        // the plain form.
        String functionPrompt;
        switch (level) {
            case Log.WARN:
                functionPrompt = "%s.%s() → [!] Warning : %s";
                break;
            case Log.ERROR:
                functionPrompt = "%s.%s() → [!] Error : %s";
                break;
            default:
                functionPrompt = "%s.%s() → %s";
                break;
        }

        // The message is formatted first, then placed in the prompt with US locale rules. For
        // example, tag "InputDevicesManager", logId "getInputDevice" and message "x" at ERROR give
        // "InputDevicesManager.getInputDevice() → [!] Error : x". log does no threshold check
        // itself, so direct callers bypass LogConfig.
        String outputText = String.format(LogConfig.locale, functionPrompt,
                tag,
                logId,
                String.format(LogConfig.locale, message, args));
        // The line is always printed once; with a throwable it is printed again with the stack
        // trace by the level's own call, and a level outside 2 to 6 prints no trace.
        Log.println(level, "QUAGO-SDK", outputText);
        // Printing the exception :
        if (throwable != null) {
            switch (level) {
                case Log.VERBOSE:
                    Log.v("QUAGO-SDK", outputText, throwable);
                    break;
                case Log.DEBUG:
                    Log.d("QUAGO-SDK", outputText, throwable);
                    break;
                case Log.INFO:
                    Log.i("QUAGO-SDK", outputText, throwable);
                    break;
                case Log.WARN:
                    Log.w("QUAGO-SDK", outputText, throwable);
                    break;
                case Log.ERROR:
                    Log.e("QUAGO-SDK", outputText, throwable);
                    break;
            }
        }
    }
}
