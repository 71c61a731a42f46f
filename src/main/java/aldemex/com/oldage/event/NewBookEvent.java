/*
 * Carries no data; the event's class alone is the message.
 */
package aldemex.com.oldage.event;

public class NewBookEvent {
}
