/*
 * An Invalidatable whose run hands the EditTextField and ValueProvider it was built with to
 * EditTextField.forwardAnimation.
 */
package unnamed;

public class ActionRunner implements Invalidatable {
	public final EditTextField editTextField;

	public final ValueProvider animVelocity;

	public ActionRunner(EditTextField field, ValueProvider velocity) {
		editTextField = field;
		animVelocity = velocity;
	}

	@Override
	public void run() {
		EditTextField.forwardAnimation(editTextField, animVelocity);
	}
}
