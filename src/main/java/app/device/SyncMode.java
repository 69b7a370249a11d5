/*
 * Gives two sync modes integer codes: FULL is 6, PART is 1.
 */
package app.device;

public enum SyncMode {

    FULL(6),
    PART(1);
    
    public int value;
    
    SyncMode(int value) {
       this.value = value;
    }
}
