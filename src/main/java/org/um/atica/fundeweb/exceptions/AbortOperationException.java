/*
 * Unchecked exception that aborts the current operation, carrying a message and optionally the
 * underlying cause, so callers need not declare it.
 */
package org.um.atica.fundeweb.exceptions;

/**
 * Excepción que aborta la operación en curso.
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
