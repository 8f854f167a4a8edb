package com.syvovex.jetcop2pbankmacau.enums;

/**
 * 情緒
 */
public enum Tone {
	/**
	 * Declaration order gives ordinals Positive 0, Neutral 1, Negative 2.
	 */
	Positive, //正向
	Neutral,  //中立
	Negative, //負向

}
