/*
 * Wraps a view in a FrameLayout and can stack a watermark layer above it. The wrapped view stays
 * at child index 0, and overlays are added after it. Watermark text, size, color, rotation and
 * alpha come from values read through AppContextUtil, each with a default. refreshWatermark reads
 * the IS_WATERMARK flag to decide whether to add or remove the layer.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.WatermarkHelper;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.common_base.util.ParseUtil;
import cn.welravia.common_base.util.StringUtils;

public class WatermarkLayout {

	private Context context;

	private FrameLayout container;

	public WatermarkLayout(Context context, View view) {
		this.context = context;
		this.initLayout(context, view);
	}

	/**
	 * isWatermark is unboxed by the if, so passing null throws.
	 */
	public WatermarkLayout(Context context, View view, Boolean isWatermark) {
		this.context = context;
		this.initLayout(context, view);
		if (isWatermark) {
			this.addWatermark();
		}
	}

	private void initLayout(Context context, View view) {
		this.container = new FrameLayout(context);

		this.container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void clearWatermark() {
		if (this.container == null) {
			return;
		}
		int childCount = this.container.getChildCount();
		// Index 0 is the wrapped view, so only children after it are removed.
		if (childCount <= 1) {
			return;
		}
		for (int i = 1; i < childCount; i++) {
			this.container.removeViewAt(i);
		}
	}

	public void addWatermark() {
		if (this.container == null) {
			return;
		}
		String watermarkText = AppContextUtil.getValue(context, "WATERMARK_TEXT");
		if (StringUtils.isBlank(watermarkText)) {
			// Without a configured text, the watermark joins the partyName and mobilePhone values
			// with a hyphen.
			watermarkText = AppContextUtil.getValue(context, "partyName") + "-" + AppContextUtil.getValue(context, "mobilePhone");
		}

		// Each setting hands ParseUtil a default: 18 for size, -25 for rotation and 20 for alpha;
		// the color has its own default.
		float fontSize = ParseUtil.parseFloat(AppContextUtil.getValue(context, "WATERMARK_SIZE"), 18.0F);
		int textColor = ParseUtil.parseColor(AppContextUtil.getValue(context, "WATERMARK_COLOR"), -1364283730);
		float rotation = ParseUtil.parseFloat(AppContextUtil.getValue(context, "WATERMARK_ROTAT"), -25.0F);
		int alpha = ParseUtil.parseInt(AppContextUtil.getValue(context, "WATERMARK_TRANS"), 20);

		// Clearing first keeps repeated calls from stacking several overlays.
		this.clearWatermark();

		FrameLayout layout = new FrameLayout(context);
		WatermarkHelper.getInstance().applyWatermark(context, layout, watermarkText, textColor, alpha, fontSize, rotation);
		this.container.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.container.requestLayout();
	}

	/**
	 * 刷新水印
	 */
	public void refreshWatermark() {
		boolean isWatermark = AppContextUtil.getBoolean(this.context, "IS_WATERMARK");
		if (isWatermark) {
			this.addWatermark();
		} else {
			this.clearWatermark();
			// Relayout is requested here because clearWatermark does not request it itself.
			this.container.requestLayout();
		}
	}

	public void refreshLayout() {
		this.container.requestLayout();
	}

	public View getView() {
		return this.container;
	}
}
