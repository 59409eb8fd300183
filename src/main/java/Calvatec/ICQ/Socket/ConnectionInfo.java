package Calvatec.ICQ.Socket;

/**
 * Stores connection information for ICQ network connections.
 * <p>
 * Extends ConnectionParams with additional fields specific to ICQ connections
 * such as nickname, email, UIN, and connection flags.
 */
public class ConnectionInfo extends ConnectionParams {

	/** User's nickname */
	public String nickname;

	/** User's email */
	public String email;

	/** ICQ UIN */
	public int uin;

	/** Secondary port */
	public int port2;

	/** Connection status */
	public byte status;

	/** Proxy authentication: 0 none, else user name and password */
	public byte authMode;

	/** Secondary timeout */
	public int timeout2;

	/** Protocol version */
	public int version;

	/** Count */
	public int count;

	/** Whether this connection is enabled */
	public boolean enabled;

	/** Ping period in seconds, from the connect request */
	public int sessionTime;

	/** Dial a peer behind our own address at its public address, not its LAN address */
	public boolean noFallback;

	/**
	 * Create a new ConnectionInfo with default values.
	 */
	public ConnectionInfo() {
		// status and authMode are not assigned here, so they keep the Java default of 0.
		super();
		nickname = null;
		email = null;
		uin = 0;
		port2 = 0;
		timeout2 = 0;
		version = 0;
		count = 0;
		enabled = false;
	}

	/**
	 * Set the UIN.
	 * 
	 * @param uin the ICQ UIN
	 */
	public void setUin(int uin) {
		this.uin = uin;
	}

	/**
	 * Set the secondary port.
	 * 
	 * @param port2 the port number
	 */
	public void setPort2(int port2) {
		this.port2 = port2;
	}

	/**
	 * Set the connection status.
	 * 
	 * @param status the status byte
	 */
	public void setStatus(byte status) {
		this.status = status;
	}

	/**
	 * Set the proxy authentication mode.
	 * 
	 * @param authMode the authentication byte
	 */
	public void setAuthMode(byte authMode) {
		this.authMode = authMode;
	}

	/**
	 * Set the secondary timeout.
	 * 
	 * @param timeout2 the timeout
	 */
	public void setTimeout2(int timeout2) {
		this.timeout2 = timeout2;
	}

	/**
	 * Set the protocol version.
	 * 
	 * @param version the version number
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Set the count.
	 * 
	 * @param count the count value
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Set the connection enabled state.
	 * 
	 * @param enabled true if enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Set the email.
	 * 
	 * @param email the email address
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Set the nickname.
	 * 
	 * @param nickname the nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Get the UIN.
	 * 
	 * @return the ICQ UIN
	 */
	public int getUin() {
		return uin;
	}

	/**
	 * Get the secondary port.
	 * 
	 * @return the port number
	 */
	public int getPort2() {
		return port2;
	}

	/**
	 * Get the connection status.
	 * 
	 * @return the status byte
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * Get the proxy authentication mode.
	 * 
	 * @return the authentication byte
	 */
	public byte getAuthMode() {
		return authMode;
	}

	/**
	 * Get the secondary timeout.
	 * 
	 * @return the timeout
	 */
	public int getTimeout2() {
		return timeout2;
	}

	/**
	 * Get the protocol version.
	 * 
	 * @return the version number
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Get the count.
	 * 
	 * @return the count value
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Check if the connection is enabled.
	 * 
	 * @return true if enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
