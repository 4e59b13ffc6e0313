/*
 * Mutable holder for values from a login: session, update details, service address and ports, and
 * a version string. Setters store values without checks, so strings stay null and numbers 0 until
 * set.
 */
package com.lanvitia.imos.utils;

/**
 * 
 * @description LoginSessionInfo类
 */
public class LoginSessionInfo
{
	private String      session;
	/**
	 * Read through getForceUpdate, not an is-prefixed getter.
	 */
	private boolean     forceUpdate;
	private String      content;
	private int         verCode;
	private String      verName;
	private String      downloadPath;
	private String      appFileName;
	private String      appName;
	private String      serviceaddr;
	/**
	 * Ports are plain ints with no range check, so a port of 0 can't be told apart from one never
	 * set.
	 */
	private int         serviceport;
	private int         downloadPort;
	/**
	 * Its setter takes tSversion and assigns without this., since the names differ.
	 */
	private String      TSversion;
	
	public int getDownloadPort()
	{
		return downloadPort;
	}
	
	public void setDownloadPort(int downloadPort)
	{
		this.downloadPort = downloadPort;
	}
	/**
	 * Declared among the methods but a normal field like the others, with its getter and setter
	 * below.
	 */
	private int         mediaport;
	
	public String getTSversion()
	{
		return TSversion;
	}
	
	public void setTSversion(String tSversion)
	{
		TSversion = tSversion;
	}
	
	public int getMediaport()
	{
		return mediaport;
	}
	
	public void setMediaport(int mediaport)
	{
		this.mediaport = mediaport;
	}
	
	public String getServiceaddr()
	{
		return serviceaddr;
	}
	
	public void setServiceaddr(String serviceaddr)
	{
		this.serviceaddr = serviceaddr;
	}
	
	public int getServiceport()
	{
		return serviceport;
	}
	
	public void setServiceport(int serviceport)
	{
		this.serviceport = serviceport;
	}
	
	public String getSession()
	{
		return session;
	}

	public void setSession(String session)
	{
		this.session = session;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getVerCode()
	{
		return verCode;
	}


	public void setVerCode(int verCode)
	{
		this.verCode = verCode;
	}

	public String getVerName()
	{
		return verName;
	}

	public void setVerName(String verName)
	{
		this.verName = verName;
	}

	public boolean getForceUpdate()
	{
		return forceUpdate;
	}


	public void setForceUpdate(boolean forceUpdate)
	{
		this.forceUpdate = forceUpdate;
	}

	public String getDownloadPath()
	{
		return downloadPath;
	}
	
	public void setDownloadPath(String downloadPath)
	{
		this.downloadPath = downloadPath;
	}

	public String getAppFileName()
	{
		return appFileName;
	}

	public void setAppFileName(String appFileName)
	{
		this.appFileName = appFileName;
	}
	
}
