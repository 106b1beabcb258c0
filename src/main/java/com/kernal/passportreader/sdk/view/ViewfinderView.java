/*
 * Draws an overlay for the camera preview. On each onDraw it decides between landscape and
 * portrait from the canvas size and the rotation stored at construction, then computes a
 * viewfinder rectangle from the document type code. In drawMode 0 it darkens the area outside that
 * rectangle and draws corner brackets, plus full sides when the side flags allow it. Type 3000
 * gets an outline whose alpha pulses instead of brackets. In drawMode 1 it draws the quadrilateral
 * from the latest Frame passed to updateFrame, or a dashed placeholder when every corner equals
 * the preset empty point. Rotation, canvas size, frame color, imageWidth and useWideLayout are
 * static, so every instance shares them and the last writer wins.
 */
package com.kernal.passportreader.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import kernal.idcard.android.Frame;

import kt.ContactPresenter;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it.
 */
public final class ViewfinderView extends View {

	private Paint paint;
	/**
	 * Each call of the three-argument constructor overwrites this for every instance. onDraw
	 * compares it with the Surface.ROTATION_* constants. Its default 0 equals Surface.ROTATION_0.
	 */
	private static int rotation = 0;//手机旋转状态的值，默认为 0
	/**
	 * Alpha steps for the type 3000 outline, one entry per draw, wrapping after eight. The values
	 * climb from 0 to 255 and come back down, so one full pulse takes eight redraws.
	 */
	private static final int[] pulsAplphe =new int[]{0,64,128,192,255,192,128,64};
	/**
	 * Portrait line mode uses this to turn Frame corners into canvas x values (x = imageWidth -
	 * cornerY). Nothing in this class assigns it.
	 */
	public static int imageWidth;

	/**
	 * onDraw writes these from the canvas after any 4:3 trim, and the three-argument constructor
	 * resets them to 0. updateFrame uses them as its invalidation bounds, so before the first draw
	 * those bounds are empty.
	 */
	public static int screenWidth = 0;// 记录画布大小
	public static int screenHeight = 0;


	/**
	 * Chooses the rectangle proportions in drawViewfinder and, at 3000, the pulsing outline. Any
	 * code not listed there falls through to the 0.45 proportions.
	 */
	private int idcardType = 2;
	private int drawMode = 0;//0：扫描边框 ；1：线条边框 

	/**仅在扫描边框时绘制的边框线条*/
	private int leftLine = 0;// 左边框线条 1:有，0：无
	/**
	 * In drawMode 0 a side is drawn in full only when its flag equals 1. The three-argument
	 * constructor gives every flag the same value.
	 */
	private int topLine = 0;// 上边框线条 1:有，0：无
	private int rightLine = 0;// 右边框线条 1:有，0：无
	private int bottomLine = 0;	// 下边框线条 1:有，0：无

	//当探边还有露空的部分时候定义的预设露空点，默认为0
	public int emptyCorner = 0; 

	private int guideTop;

	private int guideBottom;

	//当探边还有露空的部分时候定义的预设探边镜像的露空点，默认为0
	public int emptyCornerFlipped = 0; 

	/**
	 * Stroke width for detected outline sides in line mode. The constructor parameter with the
	 * same name shadows it, and that parameter feeds the side flags instead.
	 */
	private static final int lineStrokeWidth = 6;
	/**
	 * Bar positions use offsets of cornerThickness - 2 and cornerThickness + 2, so a vertical bar
	 * is 4 px wide and starts 2 px inside the frame edge.
	 */
	private static final int cornerThickness = 4;

	/**
	 * 0 means unset and selects the default green; any other value is used as given. A fully
	 * transparent color (value 0) therefore cannot be requested. The three-argument constructor
	 * resets it.
	 */
	public static int frameColor = 0;	// 边框颜色

	/**
	 * Applies only in portrait. true sizes a near full-width rectangle from the canvas width;
	 * false sizes a narrower, taller one from the canvas height.
	 */
	public static boolean useWideLayout = true;

	/**
	 * Keeps a reference to the newest corner data and schedules a redraw 50 ms later over the last
	 * drawn canvas area.
	 */
	public void updateFrame(Frame fs,String rectEnable) {
        frameInfo = fs;
        int delay = 50;
        postInvalidateDelayed(delay,0,0,screenWidth,screenHeight);
    }
    
    public void setIdcardType(int idcardType){
    	this.idcardType = idcardType;
    }

    private Frame frameInfo = new Frame();

    /**
     *
     * @param context
     * @param drawMode 0:扫描边框；1：线条边框
     * @param lineStrokeWidth 边框线条 1:有，0：无
     */
	public ViewfinderView(Context context,int drawMode,int lineStrokeWidth) {
		super(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		paint = new Paint();
		frameColor = 0;
		pulseIndex = 0;

		// The rotation is read once here, so a later device rotation only takes effect when a new
		// instance is built.
		int pix = ContactPresenter.getScreenRotation(context);
		this.drawMode = drawMode;
		rotation = pix;
		// This argument is the side flag value, not a stroke width.
		this.leftLine = lineStrokeWidth;
		this.bottomLine = lineStrokeWidth;
		this.rightLine = lineStrokeWidth;
		this.topLine = lineStrokeWidth;
		
		// Resetting the shared statics also clears the remembered size for any other live
		// instance.
		screenWidth = 0;
		screenHeight = 0;

	}

	/**
	 * The inflation path keeps drawMode 0, type 2 and all side flags at 0, and uses whatever
	 * rotation and color the statics already hold.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	/**
	 * Null until the first onDraw. After that it holds the rectangle from the latest draw, in
	 * canvas pixels.
	 */
	public Rect getFrame(){   
	    return frame;
	}

	/**
	 * Reset to 0 by the three-argument constructor and wrapped modulo the array length after each
	 * type 3000 draw.
	 */
	private int pulseIndex;
	private static final long refreshDelay = 50;  // 50ms

	private static final int dashLength = 10;
	
	private Rect frame;

	@Override
	public void onDraw(Canvas canvas) {
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();

		// If the rotation value is none of the four Surface constants, nothing is drawn.
		if (rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180) {
			if (screenWidth > screenHeight) {
				// A landscape canvas at 0/180 rotation with exactly 4:3 proportions, except on the
				// two listed models, is narrowed to three quarters of its width. For 1024x768,
				// 1024/768f equals 4/3f, so the width becomes 768. All later geometry, the
				// darkened area and the stored screenWidth use 768.
				if(!Build.MODEL.equals("GT-P7500")&&!Build.MODEL.equals("SM-T520")&&screenWidth/(float)screenHeight==4/3f){
					screenWidth = screenWidth*3/4;
				}				

				// isShu is true when the canvas is not wider than it is tall, so a square canvas
				// counts as portrait.
				drawViewfinder(canvas, screenWidth, screenHeight, false);
			} else {
				drawViewfinder(canvas, screenWidth, screenHeight, true);
			}

		} else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {

			if (screenWidth > screenHeight) {
				drawViewfinder(canvas, screenWidth, screenHeight, false);
			} else {
				drawViewfinder(canvas, screenWidth, screenHeight, true);
			}

		}

	}

	public void drawViewfinder(Canvas canvas, int wid, int hei, boolean isShu) {
		if (idcardType == 3000) {
			if (!isShu) {
				// Landscape type 3000 spans 20% to 85% of the width and the middle third of the
				// height.
				frame = new Rect((int) (wid * 0.20d), hei/3, (int) (wid * 0.85d), hei*2/3);

			} else {
				if (useWideLayout) {
					// Portrait type 3000 spans 90% of the width and 40% to 60% of the height,
					// whatever useWideLayout holds.
					frame = new Rect((int) (wid * 0.05d), (int)(hei * 0.4d), (int) (wid * 0.95d), (int)(hei * 0.6d));
				} else {
					frame = new Rect((int) (wid * 0.05d), (int)(hei * 0.4d), (int) (wid * 0.95d), (int)(hei * 0.6d));
				}
			}

		} else if (idcardType == 2 
				|| idcardType == 4
				|| idcardType == 1013 
				|| idcardType == 22 
				|| idcardType == 1030
				|| idcardType == 1031
				|| idcardType == 1032
				|| idcardType == 1005
				|| idcardType == 1001
				|| idcardType == 2001
				|| idcardType == 2004
				|| idcardType == 2002
				|| idcardType == 2003
				|| idcardType == 14
				|| idcardType == 15
				|| idcardType == 25 
				|| idcardType == 26) {
			if (!isShu) {
				// The frame spans 65% of the width, with a height of wid*0.41004673 centred
				// vertically. For 1920x1080 this gives left 384, top 146, right 1632, bottom 933.
				frame = new Rect((int) (wid * 0.20d), (int) ((hei - wid * 0.41004673d) / 2),(int) (wid * 0.85d), (int) ((hei + wid * 0.41004673d) / 2));

			} else {
				if (useWideLayout) {
					// Spans 95% of the width, with a height of wid*0.59375 centred vertically. For
					// 1080x1920 this gives 27, 639, 1053, 1280.
					frame = new Rect((int) (wid * 0.025d), (int) ((hei - wid* 0.59375d) / 2),(int) (wid * 0.975d), (int) ((hei + wid * 0.59375d) / 2));
				} else {
					// Width is hei*0.41004673 centred horizontally, and the height runs from 20%
					// to 85%. For 1080x1920 this gives 146, 384, 933, 1632.
					frame = new Rect((int) ((wid - hei * 0.41004673d) / 2),(int) (hei * 0.2d), (int) ((wid + hei * 0.41004673d) / 2),(int) (hei * 0.85d));
				}
			}
		}else if (idcardType == 5 
				|| idcardType == 6){
			if (!isShu) {
				// Same height factor as above, but a narrower span of 24% to 81%, in either
				// direction, in landscape and in narrow portrait.
				frame = new Rect((int) (wid * 0.24d), (int) ((hei - wid * 0.41004673d) / 2), (int) (wid * 0.81d), (int) ((hei + wid * 0.41004673d) / 2));
			} else {
				if (useWideLayout) {
					// Wide portrait for these types uses a height of 0.64 times the width.
					frame = new Rect((int) (wid * 0.025d), (int) ((hei - wid* 0.64d) / 2),(int) (wid * 0.975d), (int) ((hei + wid * 0.640d) / 2));
				} else {
					frame = new Rect((int) ((wid - hei * 0.41004673d) / 2),(int) (hei * 0.24d), (int) ((wid + hei * 0.41004673d) / 2),(int) (hei * 0.81d));
				}
			}
		} else {
			if (!isShu) {
				// Any other code uses a factor of 0.45, applied to the width, or to the height in
				// narrow portrait.
				frame = new Rect((int) (wid * 0.20d), (int) ((hei - wid * 0.45d) / 2), (int) (wid * 0.85d), (int) ((hei + wid * 0.45d) / 2));

			} else {
				if (useWideLayout) {
					frame = new Rect((int) (wid * 0.025d), (int) ((hei - wid * 0.659d) / 2), (int) (wid * 0.975d), (int) ((hei + wid * 0.659d) / 2));
				} else {
					frame = new Rect((int) ((wid - hei * 0.45d) / 2),(int) (hei * 0.2d), (int) ((wid + hei * 0.45d) / 2),(int) (hei * 0.85d));
				}
			}
		}

		if (frame == null) {
			return;
		}

		if(!guidesInitialized) {
			guidesInitialized = true;
			guideTop = hei/3;
			guideBottom = hei*2/3;
			guideCenterX = wid/2;
	    }

		// 绘制取景框之外的背景
		if(drawMode == 0){
			// Translucent black at alpha 48 is drawn in four bands. The side bands reach
			// frame.bottom + 1 and the right band starts at frame.right + 1, so the frame's own
			// edge pixels stay undarkened.
			paint.setColor(Color.argb(48, 0, 0, 0));
			// Draw the exterior (i.e. outside the framing rect) darkened
			canvas.drawRect(0, 0, wid, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
			canvas.drawRect(frame.right + 1, frame.top, wid,
					frame.bottom + 1, paint);
			canvas.drawRect(0, frame.bottom + 1, wid, hei, paint);
		}


		paint.setColor(Color.rgb(238, 65, 86));
		if(frameColor == 0){
			paint.setColor(Color.rgb(77, 223, 68));// default frame color
		}
		else{
			paint.setColor(frameColor);// valid frame color
		}

		if (idcardType == 3000) {
			// setAlpha runs after the color is set, so it replaces that color's alpha. The index
			// moves once per draw, so the pulse speed follows the redraw rate.
			paint.setAlpha(pulsAplphe[pulseIndex]);
			// These bars sit 2 px inside the left and right edges, and the vertical bars and the
			// bottom bar reach cornerThickness below frame.bottom.
			canvas.drawRect(frame.left + cornerThickness - 2, frame.top, frame.right
					- cornerThickness + 2, frame.top + cornerThickness, paint);
			canvas.drawRect(frame.left + cornerThickness - 2, frame.top,
					frame.left + cornerThickness + 2, frame.bottom
							+ cornerThickness,paint);
			canvas.drawRect(frame.right - cornerThickness - 2, frame.top, frame.right
					- cornerThickness + 2, frame.bottom + cornerThickness, paint);
			canvas.drawRect(frame.left + cornerThickness - 2,frame.bottom, frame.right
							- cornerThickness + 2, frame.bottom + cornerThickness, paint);

			pulseIndex = (pulseIndex + 1) % pulsAplphe.length;
		} else {
			if (drawMode == 0) {// 角框

				// 绘制四角
				canvas.drawRect(frame.left + cornerThickness - 2, frame.top, frame.left
						+ cornerThickness - 2 + 50, frame.top + cornerThickness, paint);
				canvas.drawRect(frame.left + cornerThickness- 2, frame.top, frame.left
						+ cornerThickness + 2, frame.top + 50, paint);
				canvas.drawRect(frame.right - cornerThickness - 2, frame.top, frame.right
						- cornerThickness + 2, frame.top + 50, paint);
				canvas.drawRect(frame.right - cornerThickness - 2 - 50, frame.top,
						frame.right - cornerThickness + 2, frame.top + cornerThickness, paint);

				canvas.drawRect(frame.left + cornerThickness - 2, frame.bottom - 50,
						frame.left + cornerThickness + 2, frame.bottom, paint);
				canvas.drawRect(frame.left + cornerThickness - 2,
						frame.bottom - cornerThickness, frame.left + cornerThickness - 2
								+ 50, frame.bottom, paint);
				canvas.drawRect(frame.right - cornerThickness - 2, frame.bottom - 50,
						frame.right - cornerThickness + 2, frame.bottom, paint);
				canvas.drawRect(frame.right - cornerThickness - 2 - 50,
						frame.bottom - cornerThickness, frame.right - cornerThickness - 2,
						frame.bottom, paint);
			} else if (drawMode == 1) {// 线框

				// The detected outline is drawn only when at least one corner differs from
				// (emptyCorner, emptyCornerFlipped). When all four match, a fixed dashed
				// placeholder is shown.
				if (!isShu) {
					// 四个角点都等于预设的露空点时绘制虚线框
					if ((
					(frameInfo.ltStartX == emptyCorner && frameInfo.ltStartY == emptyCornerFlipped)
							&& (frameInfo.rtStartX == emptyCorner && frameInfo.rtStartY == emptyCornerFlipped)
							&& (frameInfo.lbStartX == emptyCorner && frameInfo.lbStartY == emptyCornerFlipped)
							&& (frameInfo.rbStartX == emptyCorner && frameInfo.rbStartY == emptyCornerFlipped)))
					{
						/**************完全露空*******************/
						if ((
						(frameInfo.ltStartX == emptyCorner && frameInfo.ltStartY == emptyCornerFlipped)
								&& (frameInfo.rtStartX == emptyCorner && frameInfo.rtStartY == emptyCornerFlipped)
								&& (frameInfo.lbStartX == emptyCorner && frameInfo.lbStartY == emptyCornerFlipped)
								&& (frameInfo.rbStartX == emptyCorner && frameInfo.rbStartY == emptyCornerFlipped)))
						{
							paint.setColor(Color.rgb(0, 255, 0));//绿色


							paint.setStrokeWidth(5);

							paint.setAntiAlias(true);//设置抗锯齿
							paint.setStyle(Paint.Style.STROKE); // 设置非填充
							// The dash array gives 10 px drawn and 10 px skipped, with a phase of
							// 1.
							float[] dash={dashLength,dashLength,dashLength,dashLength};
							DashPathEffect effect = new DashPathEffect(dash, 1);
							paint.setPathEffect(effect);//添加路径效果
							
							//以左上角为出发点，按照左上、右上、右下、左下的顺序遍历
							Path path = new Path();
							// The placeholder repeats the landscape frame of the listed type
							// codes, built from canvas fractions rather than from frame.
							path.moveTo((int)(wid * 0.20d), (int)((hei - wid * 0.41004673d) / 2));
							path.lineTo((int)(wid * 0.85d), (int)((hei - wid * 0.41004673d) / 2));
							path.lineTo((int)(wid * 0.85d), (int)((hei + wid * 0.41004673d) / 2));
							path.lineTo((int)(wid * 0.20d), (int)((hei + wid * 0.41004673d) / 2));
							path.close();

							canvas.drawPath(path, paint);

							// This clears the stroke style and dash effect so the next draw's
							// filled bands and bars are neither outlined nor dashed. It also
							// clears the color, which the next draw sets again.
							paint.reset();
						}
					}else{
						// Sides are stroked in the frame color at width 6, joining lt-lb, lt-rt,
						// rt-rb and lb-rb. In landscape, Frame coordinates are used directly as
						// canvas coordinates.
						paint.setStrokeWidth(lineStrokeWidth);

						paint.setAntiAlias(true);//设置抗锯齿

						canvas.drawLine(frameInfo.ltStartX, frameInfo.ltStartY, frameInfo.lbStartX, frameInfo.lbStartY, paint);

						canvas.drawLine(frameInfo.ltStartX, frameInfo.ltStartY, frameInfo.rtStartX, frameInfo.rtStartY, paint);

						canvas.drawLine(frameInfo.rtStartX, frameInfo.rtStartY, frameInfo.rbStartX, frameInfo.rbStartY, paint);

						canvas.drawLine(frameInfo.lbStartX, frameInfo.lbStartY, frameInfo.rbStartX, frameInfo.rbStartY, paint);

						//settings opacity with white
						paint.setColor(Color.argb(80, 255, 255, 255)); 

						// Each of these polygons joins two detected corners to canvas corners and
						// is filled with white at alpha 80.
						Path path0 = new Path();
						path0.moveTo(frameInfo.lbStartX, frameInfo.lbStartY);
						path0.lineTo(frameInfo.ltStartX, frameInfo.ltStartY);
						path0.lineTo(wid, 0);
						path0.lineTo(0, 0);
						path0.close();
						canvas.drawPath(path0, paint);

						Path path1 = new Path();
						path1.moveTo(0, 0);
						path1.lineTo(frameInfo.lbStartX, frameInfo.lbStartY);
						path1.lineTo(frameInfo.rbStartX, frameInfo.rbStartY);
						path1.lineTo(0, hei);
						path1.close();
						canvas.drawPath(path1, paint);

						Path path2 = new Path();
						path2.moveTo(frameInfo.ltStartX, frameInfo.ltStartY);
						path2.lineTo(wid, 0);
						path2.lineTo(wid, hei);
						path2.lineTo(frameInfo.rtStartX, frameInfo.rtStartY);
						path2.close();
						canvas.drawPath(path2, paint);

						Path path3 = new Path();
						path3.moveTo(frameInfo.rbStartX, frameInfo.rbStartY);
						path3.lineTo(frameInfo.rtStartX, frameInfo.rtStartY);
						path3.lineTo(wid, hei);
						path3.lineTo(0, hei);
						path3.close();
						canvas.drawPath(path3, paint);

					}
				} else {
					// 竖屏时预设露空点的x、y互换
					if (((frameInfo.ltStartX == emptyCornerFlipped && frameInfo.ltStartY == emptyCorner)
									&& (frameInfo.rtStartX == emptyCornerFlipped && frameInfo.rtStartY == emptyCorner)
									&& (frameInfo.lbStartX == emptyCornerFlipped && frameInfo.lbStartY == emptyCorner)
									&& (frameInfo.rbStartX == emptyCornerFlipped && frameInfo.rbStartY == emptyCorner)))
					{
						/*********************完全露空******************************/
						if (((frameInfo.ltStartX == emptyCornerFlipped && frameInfo.ltStartY == emptyCorner)
								&& (frameInfo.rtStartX == emptyCornerFlipped && frameInfo.rtStartY == emptyCorner)
								&& (frameInfo.lbStartX == emptyCornerFlipped && frameInfo.lbStartY == emptyCorner)
								&& (frameInfo.rbStartX == emptyCornerFlipped && frameInfo.rbStartY == emptyCorner))) {
							paint.setColor(Color.rgb(0, 255, 0));//绿色


							paint.setStrokeWidth(5);

							paint.setAntiAlias(true);//设置抗锯齿
							paint.setStyle(Paint.Style.STROKE); // 设置非填充
							float[] dash={dashLength,dashLength,dashLength,dashLength};
							DashPathEffect effect = new DashPathEffect(dash, 1);
							paint.setPathEffect(effect);//添加路径效果

							//以左上角为出发点，按照左上、右上、右下、左下的顺序遍历
							Path path = new Path();
							// The portrait placeholder spans 10% to 90% of the width, with a
							// height of 1.28 times the width centred vertically.
							path.moveTo((int)(wid * 0.10d), (int)((hei - wid * 1.28d) / 2));
							path.lineTo((int)(wid * 0.90d), (int)((hei - wid * 1.28d) / 2));
							path.lineTo((int)(wid * 0.90d), (int)((hei + wid * 1.28d) / 2));
							path.lineTo((int)(wid * 0.10d), (int)((hei + wid * 1.28d) / 2));
							path.close();

							canvas.drawPath(path, paint);

							paint.reset();
						}
					}else{
						paint.setStrokeWidth(lineStrokeWidth);

						// In portrait a corner (x, y) is drawn at canvas (imageWidth - y, x). With
						// imageWidth 1080, the point (200, 300) becomes (780, 200).
						paint.setAntiAlias(true);//设置抗锯齿

						// 竖屏时将角点坐标旋转到画布坐标
						canvas.drawLine((imageWidth - frameInfo.ltStartY), frameInfo.ltStartX, (imageWidth - frameInfo.lbStartY), frameInfo.lbStartX, paint);

						canvas.drawLine((imageWidth - frameInfo.ltStartY), frameInfo.ltStartX, (imageWidth - frameInfo.rtStartY), frameInfo.rtStartX, paint);

						canvas.drawLine((imageWidth - frameInfo.rtStartY), frameInfo.rtStartX, (imageWidth - frameInfo.rbStartY), frameInfo.rbStartX, paint);

						canvas.drawLine((imageWidth - frameInfo.lbStartY), frameInfo.lbStartX, (imageWidth - frameInfo.rbStartY), frameInfo.rbStartX, paint);


						paint.setColor(Color.argb(80, 255, 255, 255)); 


						// These are the landscape polygons again, built from the mapped corners.
						Path path0 = new Path();
						path0.moveTo((imageWidth - frameInfo.lbStartY), frameInfo.lbStartX);
						path0.lineTo((imageWidth - frameInfo.ltStartY), frameInfo.ltStartX);
						path0.lineTo(wid, 0);
						path0.lineTo(0, 0);
						path0.close();
						canvas.drawPath(path0, paint);

						Path path1 = new Path();
						path1.moveTo(0, 0);
						path1.lineTo((imageWidth - frameInfo.lbStartY), frameInfo.lbStartX);
						path1.lineTo((imageWidth - frameInfo.rbStartY), frameInfo.rbStartX);
						path1.lineTo(0, hei);
						path1.close();
						canvas.drawPath(path1, paint);

						Path path2 = new Path();
						path2.moveTo((imageWidth - frameInfo.ltStartY), frameInfo.ltStartX);
						path2.lineTo(wid, 0);
						path2.lineTo(wid, hei);
						path2.lineTo((imageWidth - frameInfo.rtStartY), frameInfo.rtStartX);
						path2.close();
						canvas.drawPath(path2, paint);

						Path path3 = new Path();
						path3.moveTo((imageWidth - frameInfo.rbStartY), frameInfo.rbStartX);
						path3.lineTo((imageWidth - frameInfo.rtStartY), frameInfo.rtStartX);
						path3.lineTo(wid, hei);
						path3.lineTo(0, hei);
						path3.close();
						canvas.drawPath(path3, paint);
					}
				}
			}
			
			// Full sides are added on top of the brackets, only in drawMode 0 and only where the
			// flag equals 1.
			if(drawMode == 0){
				// rectangle border for left
				if(leftLine == 1){
					canvas.drawRect(frame.left + cornerThickness - 2, frame.top,
							frame.left + cornerThickness + 2, frame.bottom,paint);
				}

				// rectangle border for top
				if(topLine == 1){
					canvas.drawRect(frame.left + cornerThickness - 2, frame.top, frame.right
							- cornerThickness + 2, frame.top + cornerThickness, paint);
				}

				// rectangle border for right
				if(rightLine == 1){
					canvas.drawRect(frame.right - cornerThickness - 2, frame.top, frame.right
							- cornerThickness + 2, frame.bottom ,paint);
				}

				// rectangle border for bottom
				if(rightLine == 1){
					canvas.drawRect(frame.left + cornerThickness - 2, frame.bottom - cornerThickness, frame.right
							- cornerThickness - 2, frame.bottom,paint);
				}
			}

		}
	}

	private int guideCenterX;

	/**
	 * Set on the first drawViewfinder call, so guideTop, guideBottom and guideCenterX keep a
	 * third, two thirds and half of the first canvas size even after it changes.
	 */
	private boolean guidesInitialized = false;
}
