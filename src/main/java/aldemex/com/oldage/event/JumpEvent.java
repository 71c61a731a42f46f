/*
 * Event with a type, plus optional ids and a url.
 */
package aldemex.com.oldage.event;

public class JumpEvent {
    public int type;
    public int id;
    public int memberId;
    public String url;

    public JumpEvent(int type) {
        this.type = type;
    }
}
