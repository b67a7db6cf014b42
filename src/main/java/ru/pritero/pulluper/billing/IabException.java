/*
 * Wraps a failed IabResult as a checked exception whose message is that result's toString text.
 */
package ru.pritero.pulluper.billing;

public class IabException extends Exception {

    public IabException(IabResult result) {
        super(result.toString());
    }
}
