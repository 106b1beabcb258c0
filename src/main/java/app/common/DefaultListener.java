/*
 * An empty class that implements EventSubscriber and declares no members of its own.
 */
package app.common;

public class DefaultListener implements EventSubscriber {
}
