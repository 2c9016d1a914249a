package org.um.atica.fundeweb.exceptions;

/**
 * Excepci\u00f3n que aborta la operaci\u00f3n en curso.
 */
public class AbortOperationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AbortOperationException(final String message) {
        super(message);
    }

    public AbortOperationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
