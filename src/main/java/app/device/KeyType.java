/*
 * Eight key type constants whose keyTypeId equals their declaration position, 0 through 7.
 */
package app.device;

public enum KeyType {
    KEK(0),
    MAINKEY(1),
    PLAINTEXT(2),
    KEK_SN(3),
    KEK_FIXED(4),
    KEK_DXY_TEST(5),
    KEK_DXY_PRODUCE(6),
    KEK_SM(7);
    
    public int keyTypeId;
    
    private KeyType(int id) {
        this.keyTypeId = id;
    }
}
