/*
 * Event carrying a chosen bed's id, fee and name.
 */
package aldemex.com.oldage.event;

public class BedEvent {
    public int bedId;
    public int bedFee;
    public String bed;
}
