/*
 * Paired getters and setters for three text values: title, subtitle and description.
 */
package unnamed;

public interface TextValuesHolder {
	public void setTitle(String text);
	public String getTitle();
	public void setSubtitle(String text);
	public String getSubtitle();
	public void setDescription(String text);
	public String getDescription();
}
