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
	 * A null argument leaves every field at its current value. If Float.parseFloat throws, the
	 * exception propagates and fields already assigned keep their new values.
	 */
	public void parseFromJson(JSONObject json) {
		if(json != null) {
			videoCoin = Float.parseFloat(json.optString("video_coin"));
			audioPrice = Float.parseFloat(json.optString("audio_price"));
			textPrice = Float.parseFloat(json.optString("text_price"));
			// The ratio is multiplied by 100 and then truncated, not rounded. For example, 0.355
			// becomes 35.5 and is stored as 35.
			divideRatio = (int)(Float.parseFloat(json.optString("divide_ratio")) * 100);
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
