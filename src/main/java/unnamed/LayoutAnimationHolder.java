/*
 * Holds a LayoutAnimationController that subclasses build in applyDuration, called from the
 * constructor with 0.5 by default; getValue exposes it.
 */
package unnamed;

import android.view.animation.LayoutAnimationController;

public abstract class LayoutAnimationHolder implements ExtendedListener
{	
	public LayoutAnimationController animation;
	
	public LayoutAnimationHolder()
	{
		this(0.5f);
	}

	public LayoutAnimationHolder(float duration){		
		applyDuration(duration);
	}
	
	public abstract void applyDuration(float duration);

	@Override
	public Object getValue()
	{
		return animation;
	}
}
