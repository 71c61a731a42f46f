/*
 * Event carrying a single remark string.
 */
package aldemex.com.oldage.event;

public class RemarkEvent {
    public String remark;

    public RemarkEvent(String remark) {
        this.remark = remark;
    }
}
