/*
 * Pairs the same five appointment operations with codes 1 to 5 in a public value field.
 */
package app.device;

public enum AppointmentOp {
	CLEAR(1), ADD(2), DELETE(3), READLIST(4), READAPPOINT(5);

    public int value;

    AppointmentOp(int value) {
        this.value = value;
    }
}
