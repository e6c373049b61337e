package cn.com.dallanor.constants;

/**
 * 异常
 * 
 */
public class Exceptions {
	/**
	 * 异常标示
	 */
	public static final String ERROR = "error";
}
