/*
 * Checked exception holding nothing beyond the message it is given.
 */
package com.prinono.desktopComputer.utils.exception;

public class ProductMismatchException extends Exception {
    public ProductMismatchException(String message) {
        super(message);
    }
}
