/*
 * Holds a single file-name string, null until set.
 */
package com.lanvitia.imos.utils;

public class LoginExtraInfo
{
	private String      verFileName;

	public String getVerFileName()
	{
		return verFileName;
	}

	public void setVerFileName(String verFileName)
	{
		this.verFileName = verFileName;
	}
	
}
