/*
 * Callback contract: an implementation receives an Event through handleEvent.
 */
package app.event;

public interface EventListener {
    void handleEvent(Event event);
}
