/*
 * BaseSetting of type 11 taking text and image strings through setProperty; other keys go to the
 * superclass.
 */
package unnamed;

public class TextImageItem extends BaseSetting {
	public String image;
	public String text;
	public boolean visible;
	public int priority;
	
	public TextImageItem(){
		type=11;
	}

	@Override
	public void setProperty(String key, Object value) {
		// Null keys are ignored, and non-String values for text or image are dropped silently.
		if(key!=null){
			if(key.equals("text")){
				if(value instanceof String)
					this.text = (String)value;
			}else if(key.equals("image")){
				if(value instanceof String)
					this.image = (String)value;
			}else{
				super.setProperty(key, value);
			}
		}
	}

}
