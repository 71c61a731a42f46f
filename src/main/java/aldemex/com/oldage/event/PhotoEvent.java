/*
 * Event carrying a list of photo strings and a selected index within it.
 */
package aldemex.com.oldage.event;

import java.util.ArrayList;

public class PhotoEvent {
    public ArrayList<String> list;
    public int position;

    public PhotoEvent(ArrayList<String> list, int position) {
        this.position = position;
        this.list = list;
    }
}
