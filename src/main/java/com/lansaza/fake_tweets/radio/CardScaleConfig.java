/*
 * Immutable set of four floats for drawing a card (horizontal and vertical scale, elevation and
 * corner radius), fixed in the constructor and only read back through the getters.
 */
package com.lansaza.fake_tweets.radio;

/**
 * Card look: scale of the card, its elevation and its corner radius.
 */
public class CardScaleConfig {

	private final float scaleX;
	private final float scaleY;
	private final float elevation;
	private final float radius;

	public CardScaleConfig(float scaleX, float scaleY, float elevation, float radius) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.elevation = elevation;
		this.radius = radius;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getElevation() {
		return elevation;
	}

	public float getRadius() {
		return radius;
	}
}
