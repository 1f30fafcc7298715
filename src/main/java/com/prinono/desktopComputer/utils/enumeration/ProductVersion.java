/*
 * Lists the product versions as plain constants with no fields.
 */
package com.prinono.desktopComputer.utils.enumeration;

public enum ProductVersion {
    HEALCROWN, HUAJING, PRINONO, TENZE, WANHUA,Healvet,PURE,DaMo,MORSCI,YIMAIKANG,XUNLING
}
