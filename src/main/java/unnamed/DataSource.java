/*
 * Gives read access to an indexed run of long values, plus readiness and a type.
 */
package unnamed;

public interface DataSource
{
	int size();
	long getValue(int index);
	boolean isReady();
	long[] getValues(int offset);
	int getType();
}
