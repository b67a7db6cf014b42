package ru.pritero.pulluper.billing;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        super(result.toString());
        mResult = result;
    }
}
