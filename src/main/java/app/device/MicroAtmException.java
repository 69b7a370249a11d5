/*
 * Checked exception that holds an error code and a message. toString joins the two without a
 * separator, and getMessage stays null because nothing is passed to the superclass.
 */
package app.device;

public final class MicroAtmException extends Exception {

    public String errorCode;
    public String errorMessage;

    public MicroAtmException(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + errorMessage;
    }
}
