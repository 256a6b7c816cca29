package com.fenvovel.app.android.comm;

import unnamed.ConnectionConfig;

/**
 * class that contains connection information for associated with a server
 *
 */
public class AndroidHost extends ConnectionConfig{
    /**
     * Returned by getItemCount(), which AndroidCommFactory.wrap() uses to pick a connector: 4
     * gives the gateway socket and 3 gives none.
     */
    public int connectionType;
    /**
     * host2 and port2 are set only through setHost and setPort; the constructors leave them null.
     */
    public String host2;
	public String port2;

    @Override
    public int getItemCount(){
    	return this.connectionType;
    }

    public AndroidHost(String host, String port, String page, String path, boolean deviceSupportsj2se, boolean useHttps) {
    	// Without an explicit type, -1 is used, which matches neither special case in wrap().
    	this(host , port , page , path , deviceSupportsj2se , useHttps, -1);
    }
    
    public AndroidHost(String host, String port, String page, String path, boolean deviceSupportsj2se, boolean useHttps, int connectionType) {
        super( host, port,  page,  path,  deviceSupportsj2se,  useHttps, connectionType);
        this.connectionType = connectionType;
    }
    
    public void setConnectionType(int connectionType){
    	this.connectionType = connectionType;
    }
    
    public void setHost(String host) {
    	this.host2 = host;
    }
    
    public void setPort(String port) {
    	this.port2 = port;
    }
    
    public String getHost() {
    	return this.host2;
    }
    
    public String getPort() {
    	return this.port2;
    }
    
}
