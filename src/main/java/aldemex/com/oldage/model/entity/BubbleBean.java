/*
 * Single-count reply; total reads as 0 when the field is absent.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：交接班未读数（只读 total）
 */
public class BubbleBean {

    private int total;

    public int getTotal() {
        return total;
    }
}
