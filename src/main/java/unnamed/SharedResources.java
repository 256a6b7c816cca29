/*
 * Lazily creates one shared Codec through createShort with 1024, using double-checked locking.
 * releaseSharedBuffer resets it but keeps the instance.
 */
package unnamed;

public class SharedResources {
	
	/**
	 * volatile lets the unlocked first check see a fully published instance.
	 */
	private static volatile Codec sharedBuffer;
	
	public static Codec getSharedBuffer()
	{
		if ( sharedBuffer == null )
		{
			synchronized (AppContainer.lock) {
				if ( sharedBuffer == null ) {
					sharedBuffer = ServiceLocator.getMapRenderer().createShort( (short)1024 );
				}
			}
		}
		
		return sharedBuffer;
	}
	
	public static void releaseSharedBuffer()
	{
		if ( sharedBuffer != null )
		{
			sharedBuffer.reset();
		}
	}

}
