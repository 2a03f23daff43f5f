/*
 * Names eight adjustment kinds, from Brightness to Sharpen, as constants.
 */
package com.prisaren.photoeffect.utils;

public enum TypeAdjust {
	Brightness, Contract, Color, Blur, Temperate, Saturation, Vignette, Sharpen;
}
