/*
 * Mutable name/value pair for one text field, kept in order by ListMultipartParams and encoded by
 * FormUrlEncodedEntity.
 */
package net.jalrenix;

public class TextParam {
	
	private String name;
	
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
