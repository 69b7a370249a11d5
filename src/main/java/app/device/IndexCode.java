/*
 * Ten constants whose public index field equals their position, 0 through 9.
 */
package app.device;

public enum IndexCode {
    INDEX0(0),
    INDEX1(1),
    INDEX2(2),
    INDEX3(3),
    INDEX4(4),
    INDEX5(5),
    INDEX6(6),
    INDEX7(7),
    INDEX8(8),
    INDEX9(9);
    
    public int index;
    
    private IndexCode(int index) {
        this.index = index;
    }
}
