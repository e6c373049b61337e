package cn.com.dallanor.constants;

/**
 * 字段说明
 * 
 */
public class Constants {

	/**
	 * 语言
	 * 
	 */
	public enum Language {
		/**
		 * 中文
		 */
		ZH_CN,
		/**
		 * 英文
		 */
		EN
	}

	/**
	 * 分享时天气类型
	 * 
	 */
	public enum ShareType {
		/**
		 * 天气预报
		 */
		Weather,
		/**
		 * 预警信息
		 */
		Warning
	}

}
