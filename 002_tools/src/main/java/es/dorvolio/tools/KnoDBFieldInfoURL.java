package es.dorvolio.tools;

/**
 * Settings for URL fields (field type 6): the kind of link and its URL.
 */
public class KnoDBFieldInfoURL extends KnoDBFieldInfo {
	private int type;
	private String url;

	public KnoDBFieldInfoURL() {
		this.type = 0;
		this.url = "";
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String toString() {
		String trace = "Tipo URL\n";
		trace += "type: " + this.type + "\n";
		trace += "url: " + this.url + "\n";
		return trace;
	}
}
