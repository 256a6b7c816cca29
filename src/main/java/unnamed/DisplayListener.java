/*
 * Receives a title, a message with a link, two flags and a progress percentage.
 */
package unnamed;

public interface DisplayListener extends ValueCallback {
	
	public void setTitle(String text);	
	
	public void setMessage(String text, String link);
	
	public void setFlags(boolean cont, boolean dismiss);
	
	public void setProgress(int percent);

}
