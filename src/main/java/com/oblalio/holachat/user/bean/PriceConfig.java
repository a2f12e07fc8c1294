package com.oblalio.holachat.user.bean;

import org.json.JSONObject;

public class PriceConfig {
	
	private float videoCoin;
	private float audioPrice;
	private float textPrice;
	private int divideRatio;
	
	
	public PriceConfig() {
		super();
	}

	public float getAudioPrice() {
		return audioPrice;
	}
	
	public int getDivideRatio() {
		return divideRatio;
	}
	
	public float getTextPrice() {
		return textPrice;
	}
	
	public float getVideoCoin() {
		return videoCoin;
	}
	
	/**
	 * A null argument leaves every field at its current value. A price that is missing, empty or
	 * not a number reads as 0.
	 */
	public void parseFromJson(JSONObject json) {
		if(json != null) {
			videoCoin = (float) json.optDouble("video_coin", 0);
			audioPrice = (float) json.optDouble("audio_price", 0);
			textPrice = (float) json.optDouble("text_price", 0);
			// The ratio is multiplied by 100 and then truncated, not rounded. For example, 0.355
			// becomes 35.5 and is stored as 35.
			divideRatio = (int)((float) json.optDouble("divide_ratio", 0) * 100);
		}
	}

	/**
	 * parseFromJson runs during construction, so an override in a subclass runs before that
	 * subclass's field initializers.
	 */
	public PriceConfig(JSONObject json) {
		parseFromJson(json);
	}
}
