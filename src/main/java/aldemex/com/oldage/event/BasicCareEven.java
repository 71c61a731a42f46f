/*
 * Event carrying a single list position.
 */
package aldemex.com.oldage.event;

public class BasicCareEven {
    public int position;

    public BasicCareEven(int position) {
        this.position = position;
    }
}
