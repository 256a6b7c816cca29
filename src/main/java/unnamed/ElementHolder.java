/*
 * Lets an object expose and replace the Tally that holds it, through a getter and setter pair.
 */
package unnamed;

public interface ElementHolder
{
	public Tally getHolder();
	public void setHolder(Tally holder);
}
