/*
 * Contract for any object that can supply a piece of text on demand.
 */
package provider;

public interface TextProvider {
	public String getText();

}
