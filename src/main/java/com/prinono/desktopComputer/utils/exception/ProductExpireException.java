/*
 * Checked exception that carries only a caller-supplied message text.
 */
package com.prinono.desktopComputer.utils.exception;

public class ProductExpireException extends Exception {
    public ProductExpireException(String message) {
        super(message);
    }
}
