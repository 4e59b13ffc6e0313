package com.lanvitia.imos.utils;

/**
 * 
 * @description 自定义ImosException类
 */
public class ImosException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int errCode = 0;
	private String msg = "";

	/**普通构造方法
	 * @param 
	 * @return 
	 */
	public ImosException()
	{
		
	}
	
	/**自定义构造方法
	 * @param 
	 * @return 
	 */
	public ImosException(String message)
	{
		super(message);
		// msg is kept separately because toString returns it instead of the default class-name
		// format.
		msg = message;
	}

	/**自定义构造方法
	 * @param 
	 * @return 
	 */
	public ImosException(String message, Throwable cause)
	{
		super(message, cause);
		msg = message;
	}

	/**自定义构造方法
	 * @param 
	 * @return 
	 */
	public ImosException(Throwable cause)
	{
		super(cause);
	}
	
	/**自定义构造方法
	 * @param 
	 * @return 
	 */
	public ImosException(int value, String message)
	{
		super(message);
		errCode = value;
		msg = message;
	}
	
	/**自定义tostring函数
	 * @param 
	 * @return 
	 */
	public String toString()
	{
		// errCode 0 means no code; the suffix is appended to msg itself, so each call to toString
		// adds it again.
		if(0 != errCode)
			msg += " ErrCode:" + String.valueOf(errCode);
		return msg;
	}
}
