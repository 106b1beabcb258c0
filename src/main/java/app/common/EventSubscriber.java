package app.common;

/**
 * An object that a screen registers on the EventBus; its @Subscribe methods receive the events.
 */
public interface EventSubscriber {
}
