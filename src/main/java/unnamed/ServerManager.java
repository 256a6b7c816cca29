package unnamed;

import com.fenvovel.app.android.comm.AndroidHost;

import java.util.Vector;

public class ServerManager
{	
	private static volatile ActivityHost primaryService;
	private static volatile BlockEncoder sessionService;
	private static volatile BlockEncoder secondaryService;

	private static String serverHost = "server55.example";
	private static String baseName = "app5x_i18n";
	private static String clientType = "tv";
	private static String encryptName = "gps_encrypt";
	private static String primaryPort = "44003";
	private static String secondaryPort = "44002";
	private static String tertiaryPort = "44001";
	
	private static String cingularHost = "wap.carrier.example";
	private static String cingularPort = "80";

	public static final String[][] SERVER_LIST = {
	    { "PRODUCTION",     	"prod55.example:44003:44002:44001" },
			{ "US Stage",     			"stage.example:44003:44002:44001" },
			{ "US F1-Stage",     		"f1-stage.example:44003:44002:44001" },
			{ "US-Dev",     				"dev.example:44003:44002:44001" },
			{ "US Test TI",     		"test-ti.example:44003:44002:44001" },
	    { "US Test Internet",   "test-internet.example:44003:44002:44001" },
	    
	    { "CN DEV 877",     		"192.168.87.7:44003:44002:44001" },
	    { "CN DEV 47",     			"172.16.214.47:34003:34002:34001" },
			{ "CN DEV 48",     			"172.16.214.48:64003:64002:64001" },
			{ "US TEST 138",     		"192.168.86.138:44003:44002:44001" },
	    	    
	    { "CN DEV F1-Stage",    "192.168.109.145:44003:44002:44001" },
	    { "CN US Test TI",     	"192.168.96.35:44003:44002:44001" }
		  ,{ "CN QA Internet",     	"192.168.109.145:44003:44002:44001" },
			{ "CN QA Intranet",     	"192.168.96.35:44003:44002:44001" },
			{ "CUSTOM SERVER",       		"localhost:44003:44002:44001" }
	};
	
	// Auth server list.
	private final static String[] AUTH_URLS = {
        "http://api.example/api/services/auth/authenticate",
        "http://apibeta.example/api/services/auth/authenticate"
	};
    	
	private static boolean secure = true;
	private static boolean http = false;
						
	private static Object lock = new Object();
		
	public static ActivityHost getPrimaryService(int type)
	{		
		if (primaryService == null)
		{
		  synchronized (lock)
		  {
			if (primaryService == null)
			{
				String dataPort = ServerManager.primaryPort;
				if (http)
					dataPort = ServerManager.tertiaryPort;

				ActivityHost primaryService = (ActivityHost) ServiceLocator.getCommFactory().createElementWith(ServerManager.serverHost, dataPort, ServerManager.baseName, 
						ServerManager.clientType, ServerManager.secure, ServerManager.http);

				primaryService.setSecondaryPort(ServerManager.secondaryPort);
				
				DataStream auth = AppContainer.getInstance().getRenderer().getRecord(10015);
				
				String username = ""; 
				String password = "";
				if (auth != null)
				{
					username = auth.getString(0);
					password = auth.getString(1);
				}				
				
				if (!primaryService.hasAccount() && !primaryService.hasCredentials())
					primaryService.setAnonymous(true);
				else
					primaryService.setCredentials(username, password);
				
				ServerManager.primaryService = primaryService;
			}
		  }
		}
							
		return primaryService;
	}
	
	public static ActivityHost getServiceFromStore(RecordStore store, int type)
	{				
		byte[ ] data = store.get(new Integer(117));
			
		if (data != null)
		{
			DataStream servers = ServiceLocator.getMapRenderer().createFromBytes(data, 0);
			ActivityHost ds = applyServerEntry(servers, type);

			return ds;
		}
		return ServerManager.getPrimaryService(0);
	}
	
	public static ActivityHost createService(String host, String port, TextValuesHolder pool)
	{
		return (ActivityHost) ServiceLocator.getCommFactory().createElement(host, port);
	}
		
	private static ActivityHost applyServerEntry(DataStream servers, int type)
	{
		if (servers.getChildCount() != 0)
		{		
			for (int i = 0; i < servers.getChildCount(); i++) 
			{
				if (i != type)
					continue;
				
				DataStream server = servers.getChild(i);
																										
				int offset = 0;
	
				server.getString(offset++);
				String security = server.getString(offset++);
				String control = server.getString(offset++);
	
				String extra = server.getString(offset++);
				server.getString(offset++);
				server.getString(offset++);
	
				String dataPort = "";
				String secondPort;
								
				// ports are given as a comma separated list
				int seperatorPos = extra.indexOf(',');
	
				if (seperatorPos != -1)
				{
				  dataPort = extra.substring(0, seperatorPos);

					extra = extra.substring(seperatorPos+1);
					seperatorPos = extra.indexOf(',');
	
					if (seperatorPos != -1)
					{
						secondPort = extra.substring(0, seperatorPos);
						extra.substring(seperatorPos+1);
					}
					else
					{
						secondPort = extra;
					}
				}
				else
				{
					dataPort = extra;
					secondPort = "";
				}

				ServerManager.setServerFields(
						control, dataPort, secondPort, "", 
						(security.equalsIgnoreCase("socket") != true));
												
				break;
			}
										
			return ServerManager.getPrimaryService(0);
		}

		return ServerManager.getPrimaryService(0);
	}
	
	public static BlockEncoder getSessionService()
	{		
		if (sessionService == null) {
			synchronized (lock)
			{
				if (sessionService == null)
				{		
					try
					{				
						AppContainer.getInstance().prepare();
					}
					catch (Throwable e) {
						e.printStackTrace();
					}

			  Observer ds = Flags.loggingEnabled ? AppContainer.getInstance().getObserver() : null;
				
				sessionService = ServiceLocator.getCommFactory().createNodeWith(ResourceCache.getEntry(0), 
					ServiceLocator.getMapRenderer(), ds, AppContainer.getInstance());
				}
			}
		}
		return sessionService;
	}

	public static void loadSelectedServer(RecordStore store)
	{
		int index = -1;
		
		byte[ ] data = store.get(new Integer(10009));
		
		if (data != null)
		{			
			try
			{
			index = Integer.parseInt(new String(data));
			}
			catch (Throwable e) {
			}
		}

		ServerManager.loadCustomServer();
		
		if (index >= 0 && index < ServerManager.SERVER_LIST.length)
		{
			ServerManager.applyServerString(ServerManager.SERVER_LIST[index][1]);
		}
		else if (store.get(new Integer(117)) != null)
		{
			ServerManager.getServiceFromStore(store, AppContainer.getInstance().getSettings().getInt((short)10));
		}
		else
		{
			ServerManager.applyServerString(ServerManager.SERVER_LIST[0][1]);
		}			
	}
		
	public static void setCustomServer(String server)
	{
		for (int i = 0; i < SERVER_LIST.length; i++)
		{
			if ("CUSTOM SERVER".equals(SERVER_LIST[i][0]))
			{
				SERVER_LIST[i][1] = server;
				
				saveCustomServer(); 
			}
		}
	}
	
	private static void setServerFields(String host, String primaryPort, String secondaryPort, String auxPort, boolean http)
	{
		serverHost = host;
		if (primaryPort != null)
			ServerManager.primaryPort = primaryPort.trim();
		if (secondaryPort != null && secondaryPort.trim().length() != 0){
			ServerManager.secondaryPort = secondaryPort.trim();
		} else
			ServerManager.secondaryPort = ServerManager.primaryPort;
		
		if (auxPort != null && auxPort.trim().length() != 0){
			ServerManager.tertiaryPort = auxPort.trim();
		} else
			ServerManager.tertiaryPort = ServerManager.primaryPort;

		ServerManager.http = http;
				
		primaryService = null;
	}
	
	public static void updateServerList(Vector result)
	{
	}
	
	public static void storeAuth(boolean isRemember, String username, String password)
	{
		String name = username == null ? "" : username;
		String pass = password == null ? "" : password;

		if (isRemember)
		{
			DataStream auth = ServiceLocator.getMapRenderer().getBuffer();
			auth.addString(name);
			auth.addString(pass);
			
			SessionStore store = AppContainer.getInstance().getRenderer();
			store.putRecord(10015, auth);
			store.close();
		}
		
		if (primaryService != null)
			primaryService.setCredentials(name, pass);
	}
	
	public static ActivityHost createCingularService()
	{		
		String dataPort = ServerManager.tertiaryPort;

		ActivityHost shell = (ActivityHost) ServiceLocator.getCommFactory().createElementWith(ServerManager.serverHost, dataPort, ServerManager.baseName, 
				ServerManager.clientType, ServerManager.secure, true);
		
		if (CarrierBuild.current.carrier.equalsIgnoreCase("cingular"))
		{
			AndroidHost android = (AndroidHost)shell;
			android.setConnectionType(4);
			android.setHost(cingularHost);
			android.setPort(cingularPort);
		}			
		
		return shell;
	}
	
	public static void selectServer(int id)
	{
		if (id >= 0 && id < ServerManager.SERVER_LIST.length)
		{
			ServerManager.applyServerString(ServerManager.SERVER_LIST[id][1]);
		}
	}
			
	// Splits "host:port:port:port" into its parts.
	private static void applyServerString(String server)
	{
		String[] values = new String[4];

		int offset = 0;
		int curSep = server.indexOf(':');
		
		String token = server;
		
		while (curSep != -1 && offset < values.length)
		{		
			values[offset++] = token.substring(0, curSep).trim();
			token = token.substring(curSep+1);
			curSep = token.indexOf(':');
		}

		if (offset < values.length)
			values[offset] = token.trim();

		ServerManager.setServerFields(values[0], values[1], values[2], values[3], ServerManager.http);
	}
	          
	// Load custom defined server.
	public static void loadCustomServer()
	{
		String customServerKey = "CUSTOM SERVER";
		
		String cutomServer = "";
		
		byte[ ] data = CacheManager.shared.getView(7).get(new Integer(37));

		if (data != null)
		{
			cutomServer = new String(data);
			for (int i=0; i<SERVER_LIST.length; i++) {
				String key = SERVER_LIST[i][0];
				if (customServerKey.equals(key)) {
					SERVER_LIST[i][1] = cutomServer;
				}
			}
		}	
	}
	
	// Determine whether the server index is custom server or not.
	public static boolean isCustomServer(int index) {
        
        boolean rc = false;
		if( index < 0 || index >= SERVER_LIST.length) {
			return rc;
		}
		
		rc = "CUSTOM SERVER".equals(SERVER_LIST[index][0]);		
		return rc;
	}
	
	// Save custom defined server.
    public static void saveCustomServer() 
    {
    	String customServerKey = "CUSTOM SERVER";

    	for (int i=0; i<SERVER_LIST.length; i++) {
    		String key = SERVER_LIST[i][0];
    		if (customServerKey.equals(key)) {
    			
    			RecordStore store = CacheManager.shared.getView(7);
    			
    			if( SERVER_LIST[i][1] != null ) {
    			    store.put(new Integer(37), SERVER_LIST[i][1].getBytes());
				store.close();
    			}
    		}
    	}
    }
	

    /**
     * Get server authenticate url with user select.
     * @return server authenticate url address.
     */
    public static String getAuthUrl() {
    	
        CacheManager.init();
        byte[ ] data = CacheManager.shared.getView(0).get(new Integer(10047));

        int type = 0;
		
		if (data != null)
		{			
			try
			{
				type = Integer.parseInt(new String(data));
			}
			catch (Throwable e) {
			}
		}

		if (type >= 0 && type < AUTH_URLS.length)
		{
			return AUTH_URLS[type];
		}
		else
		{			
			return AUTH_URLS[0];
		}
    }

    /**
     * Get server address with user select.
     * @return server address.
     */
    public static String getServerAddress() {
    	
    	CacheManager.init();
        byte[ ] data = CacheManager.shared.getView(0).get(new Integer(10009));

        int type = 0;
		
		if (data != null)
		{			
			try
			{
				type = Integer.parseInt(new String(data));
			}
			catch (Throwable e) {
			}
		}

		if (type >= 0 && type < SERVER_LIST.length)
		{
			return SERVER_LIST[type][1];
		}
		else
		{			
			return SERVER_LIST[0][1];
		}	
    }       
	
	public static BlockEncoder getSecondaryService()
	{
		if (secondaryService == null)
		{
		  synchronized (AppContainer.lock)
		  {
			if (secondaryService == null)
			{
				try
				{				
					AppContainer.getInstance().prepare();
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
				
				secondaryService = ServiceLocator.getCommFactory().createNode(ResourceCache.getEntry(0), AppContainer.getInstance());
			}
		  }
		}

		return secondaryService;
	}			
}
