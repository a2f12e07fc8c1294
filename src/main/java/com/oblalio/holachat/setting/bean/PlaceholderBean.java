package com.oblalio.holachat.setting.bean;

/**
 * 占位用Bean
 */
public class PlaceholderBean {
	/**
	 * Holds no data; only its type carries meaning.
	 */
	public PlaceholderBean(){
		
	}
}
