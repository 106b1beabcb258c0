/*
 * Pairs a form field name with the FilePart sent under it; ListMultipartParams keeps these in a
 * list, so one name can appear more than once.
 */
package net.jalrenix;

public class FileParam {
	
	private String name;
	
	private FilePart file;
	
	public FileParam() {
		
	}
	
	public FileParam(String name,FilePart file){
		this.name = name;
		this.file=file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FilePart getFile() {
		return file;
	}

	public void setFile(FilePart file) {
		this.file = file;
	}
	
}
