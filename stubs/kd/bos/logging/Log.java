// Stand-in for the host platform: a logger.
package kd.bos.logging;

public interface Log {

    void debug(String message);

    /**
     * Each "{}" in the message is filled with the next argument.
     */
    void info(String message, Object... args);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable e);
}
