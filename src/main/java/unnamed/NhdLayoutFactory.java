package unnamed;

import android.content.Context;

public class NhdLayoutFactory extends SharedFactory {
	
	private static Object lock12 = new Object();
	
	private static volatile ConnectionSource instance;
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static ConnectionSource getInstance() {
		
		if(instance == null) {
			synchronized(lock12) {
				if(instance == null)
					instance = new NhdLayoutFactory();
			}
		}
		return instance;
		
	}
	
	@Override
	public ValueCallback createRow(int type, Progress model,
			AppContext2 dispatcher, Updatable controller) {
		// Rows get the context from setContext; before that call it is null.
		return new InfoPanel(type, model, context, dispatcher, controller);
	}
	
	private Context context;
	
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		this.context = context;
	}

}
