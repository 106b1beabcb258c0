/*
 * Holds a single shared string constant, draggerCoord, for other classes to reference.
 */
package app.drag;

public class DragConstants {

	public static final String draggerCoord = "dragger_coord";
}
