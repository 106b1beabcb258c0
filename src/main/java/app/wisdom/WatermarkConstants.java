/*
 * Holds six compile-time string constants named for watermark settings (enabled flag, text, size,
 * color, transparency, rotation); javac inlines them into the classes that use them.
 */
package app.wisdom;

public class WatermarkConstants {
	
	public static final String watermarkEnabledKey = "IS_WATERMARK";
	public static final String watermarkTextKey = "WATERMARK_TEXT";
	public static final String watermarkSizeKey = "WATERMARK_SIZE";
	public static final String watermarkColorKey = "WATERMARK_COLOR";
	public static final String watermarkTransKey = "WATERMARK_TRANS";
	public static final String watermarkRotateKey = "WATERMARK_ROTAT";
}
