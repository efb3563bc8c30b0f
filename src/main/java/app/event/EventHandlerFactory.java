/*
 * Contract for building an EventListener from an application code, an Encoding and options.
 */
package app.event;

public interface EventHandlerFactory {
    EventListener createHandler(String applicationCode, Encoding encoding, EventOptions options);
}
