package cn.welravia.wisdom.lorritor.tools.xclchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 雷达图：每项一条轴，从中心按数值占最大值的比例取点连成多边形。
 * 数据为接口返回的 JSON：data 为数组，或 data.itemList 为数组；每项取 name 与 value。
 */
public class RadarChartView extends GraphicalView {

	private static final String TAG = "RadarChartView";

	/** 背景网格圈数 */
	private static final int RINGS = 4;

	private final List<String> names = new ArrayList<String>();

	private final List<Double> values = new ArrayList<Double>();

	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarChartView(Context context) {
		super(context);
		init();
	}

	public RadarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.LTGRAY);
		areaPaint.setStyle(Paint.Style.FILL);
		areaPaint.setColor(Color.argb(100, 60, 173, 213));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(Color.rgb(60, 173, 213));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 解析接口返回并重画；无法解析时清空
	 */
	public void setData(String json) {
		names.clear();
		values.clear();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.optJSONArray("data");
			if (array == null && object.optJSONObject("data") != null) {
				array = object.optJSONObject("data").optJSONArray("itemList");
			}
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					names.add(item.optString("name"));
					values.add(item.optDouble("value", 0));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		invalidate();
	}

	public List<String> getNames() {
		return names;
	}

	public List<Double> getValues() {
		return values;
	}

	@Override
	public void render(Canvas canvas) {
		int count = names.size();
		if (count < 3 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2;
		if (radius <= 0) {
			return;
		}
		double max = 0;
		for (Double v : values) {
			max = Math.max(max, v);
		}
		for (int ring = 1; ring <= RINGS; ring++) {
			canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, null, count), gridPaint);
		}
		for (int i = 0; i < count; i++) {
			double angle = angle(i, count);
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy + (float) (radius * Math.sin(angle));
			canvas.drawLine(cx, cy, x, y, gridPaint);
			float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
			float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle));
			canvas.drawText(names.get(i), tx, ty + textPaint.getTextSize() / 3, textPaint);
		}
		if (max > 0) {
			float[] ratios = new float[count];
			for (int i = 0; i < count; i++) {
				ratios[i] = (float) (values.get(i) / max);
			}
			Path area = polygon(cx, cy, radius, ratios, count);
			canvas.drawPath(area, areaPaint);
			canvas.drawPath(area, linePaint);
		}
	}

	private static double angle(int index, int count) {
		return -Math.PI / 2 + 2 * Math.PI * index / count;
	}

	private static Path polygon(float cx, float cy, float radius, float[] ratios, int count) {
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			float r = ratios == null ? radius : radius * Math.max(0, ratios[i]);
			double angle = angle(i, count);
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}
