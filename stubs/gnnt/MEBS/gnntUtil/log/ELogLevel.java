// Replacement for the outside library's log level, written from its callers.
package gnnt.MEBS.gnntUtil.log;

/**
 * DEBUG logs everything, ERROR only errors.
 */
public enum ELogLevel {
    DEBUG, ERROR
}
