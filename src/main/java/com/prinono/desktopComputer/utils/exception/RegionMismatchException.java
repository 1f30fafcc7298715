/*
 * Checked exception whose only content is the message string passed in.
 */
package com.prinono.desktopComputer.utils.exception;

public class RegionMismatchException extends Exception {

    public RegionMismatchException(String msg){
        super(msg);
    }
}
