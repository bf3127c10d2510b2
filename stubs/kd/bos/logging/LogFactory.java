// Stand-in for the host platform: gives loggers that print the level and the message.
package kd.bos.logging;

import java.util.regex.Matcher;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void debug(String message) {
                print("DEBUG", message);
            }

            @Override
            public void info(String message, Object... args) {
                for (Object arg : args) {
                    message = message.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
                }
                print("INFO", message);
            }

            @Override
            public void warn(String message) {
                print("WARN", message);
            }

            @Override
            public void error(String message) {
                print("ERROR", message);
            }

            @Override
            public void error(String message, Throwable e) {
                print("ERROR", message + " | " + e);
            }

            private void print(String level, String message) {
                System.out.println("[" + level + "] " + type.getSimpleName() + " - " + message);
            }
        };
    }
}
