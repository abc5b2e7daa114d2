/*
 * Holds addresses that switch BaseBTPrinterActivity to its special print template.
 */
package norrovan.tplus.view.ui.print;

public class PrintConstants {

    /**
     * Matched as substrings of the login address in loadData.
     */
    public static final String[] SPECIAL_PRINTER_IPS = {"203.0.113.10"};
}
