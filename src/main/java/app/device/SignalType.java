/*
 * Two signal kinds, each storing its numeric code in signalCode.
 */
package app.device;

public enum SignalType {
    SIGNALE(1),
    DOUBLE(2);
    
    public int signalCode;
    
    private SignalType(int code) {
        this.signalCode = code;
    }
}
