package com.fenvovel.app.android.comm;

import unnamed.ActivityHost;
import unnamed.ConnectionConfig;

/**
 * class that contains connection information for associated with a server
 *
 */
public class AndroidHost extends ConnectionConfig implements ActivityHost {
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

    // port tried when the primary one cannot be reached
    private String secondaryPort;
    private boolean anonymous;

    public void setSecondaryPort(String port) {
        this.secondaryPort = port;
    }

    @Override
    public String getFallbackPort() {
        return this.secondaryPort;
    }

    // An account is in use unless the endpoint was marked anonymous.
    public boolean hasAccount() {
        return !this.anonymous;
    }

    // setCredentials keeps the user name in host.
    public boolean hasCredentials() {
        return this.host != null && this.host.length() > 0;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
