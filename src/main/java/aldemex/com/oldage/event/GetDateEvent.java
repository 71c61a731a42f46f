/*
 * Event carrying a single date string.
 */
package aldemex.com.oldage.event;

public class GetDateEvent {
    public String date;

    public GetDateEvent(String date) {
        this.date = date;
    }
}
