/*
 * Draws a pie from a PieData and turns taps into slice selections. onDraw fits a square into the
 * view, less padding and extra offsets, and gives each slice its clamped value's share of total().
 * It writes each slice's formatted value, and the label under it, at 60% of the radius, and draws
 * the selected slice on a larger oval. onTouchEvent maps an up event to a slice through indexAt,
 * which repeats the same angle arithmetic against the oval onDraw last set.
 */
package com.ms.engage.widget.piechart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A pie chart of a poll's results: one slice per option in its share of the circle, labelled with
 * the option and its percentage; tapping a slice selects it and tells the listener.
 */
public class PieChart extends View {

	/** A part of the chart (description, legend) that can be switched off. */
	public static class Component {
		private boolean enabled = true;

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Component description = new Component();
	private final Component legend = new Component();
	private final RectF oval = new RectF();
	private PieData data;
	private OnChartValueSelectedListener listener;
	private boolean usePercentValues;
	/**
	 * Left, top, right and bottom insets in pixels, in that order; setExtraOffsets converts them
	 * from dp.
	 */
	private float[] extraOffsets = new float[4];
	private float dragDecelerationFrictionCoef = 0.9f;
	private boolean drawHole = true;
	private int transparentCircleColor = Color.WHITE;
	private int transparentCircleAlpha = 100;
	private float transparentCircleRadius = 55f;
	private boolean drawCenterText = true;
	/**
	 * Degrees where the first slice starts, measured as Canvas arcs are (0 at three o'clock,
	 * clockwise), so 270 starts at twelve o'clock.
	 */
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean highlightPerTap = true;
	/**
	 * -1 when no slice is selected; setData resets it so an old index cannot point past the new
	 * entries.
	 */
	private int selectedIndex = -1;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(Utils.convertDpToPixel(12f));
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	public Component getDescription() {
		return description;
	}

	public Component getLegend() {
		return legend;
	}

	public void setUsePercentValues(boolean usePercentValues) {
		this.usePercentValues = usePercentValues;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets = new float[]{Utils.convertDpToPixel(left), Utils.convertDpToPixel(top), Utils.convertDpToPixel(right), Utils.convertDpToPixel(bottom)};
		invalidate();
	}

	public void setDragDecelerationFrictionCoef(float coefficient) {
		dragDecelerationFrictionCoef = coefficient;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setTransparentCircleAlpha(int alpha) {
		transparentCircleAlpha = alpha;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setRotationAngle(float degrees) {
		rotationAngle = degrees;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTap = enabled;
	}

	public void setEntryLabelColor(int color) {
		labelPaint.setColor(color);
	}

	public void setEntryLabelTextSize(float sizePx) {
		labelPaint.setTextSize(sizePx);
	}

	public void setData(PieData data) {
		this.data = data;
		selectedIndex = -1;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	private float total() {
		float sum = 0f;
		// Negative values count as zero, the same rule each slice's sweep uses, so the drawn
		// sweeps add up to 360.
		for (PieEntry entry : data.getDataSet().getEntries()) {
			sum += Math.max(0f, entry.getValue());
		}
		return sum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without entries nothing is drawn; this check also keeps total() from running on null
		// data.
		if (data == null || data.getDataSet().getEntries().isEmpty()) {
			return;
		}
		float left = getPaddingLeft() + extraOffsets[0];
		float top = getPaddingTop() + extraOffsets[1];
		float right = getWidth() - getPaddingRight() - extraOffsets[2];
		float bottom = getHeight() - getPaddingBottom() - extraOffsets[3];
		// The pie is a square on the shorter side, centred in the area.
		float size = Math.min(right - left, bottom - top);
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		float radius = size / 2f;
		PieDataSet set = data.getDataSet();
		float shift = Utils.convertDpToPixel(set.getSelectionShift());
		// The base oval is inset by the selection shift on every side, so the selected slice,
		// drawn on an oval grown by the same amount, still fits the square.
		oval.set(cx - radius + shift, cy - radius + shift, cx + radius - shift, cy + radius - shift);
		valuePaint.setColor(data.getValueTextColor());
		valuePaint.setTextSize(Utils.convertDpToPixel(data.getValueTextSize()));

		float sum = total();
		List<PieEntry> entries = set.getEntries();
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			PieEntry entry = entries.get(i);
			// Example: values 1 and 3 give sum 4 and sweeps 90 and 270. A zero or negative value
			// gets no slice, and the angle is not advanced for it.
			float sweep = sum > 0 ? 360f * Math.max(0f, entry.getValue()) / sum : 0f;
			if (sweep <= 0f) {
				continue;
			}
			// Half the gap comes off each edge of the slice. Capping it at half the sweep keeps a
			// thin slice's sweep positive, and a lone slice gets no gap.
			float gap = entries.size() > 1 ? Math.min(set.getSliceSpace(), sweep / 2f) : 0f;
			slicePaint.setColor(set.getColor(i));
			RectF sliceOval = oval;
			if (i == selectedIndex) {
				// A copy, so growing it for the selected slice leaves the shared oval unchanged
				// for the other slices and for indexAt.
				sliceOval = new RectF(oval);
				sliceOval.inset(-shift, -shift);
			}
			canvas.drawArc(sliceOval, angle + gap / 2f, sweep - gap, true, slicePaint);
			double middle = Math.toRadians(angle + sweep / 2f);
			float labelX = cx + (float) (Math.cos(middle) * radius * 0.6f);
			float labelY = cy + (float) (Math.sin(middle) * radius * 0.6f);
			// The unclamped value is divided by the clamped sum; e.g. 1 of sum 4 gives 25.
			float share = usePercentValues && sum > 0 ? entry.getValue() * 100f / sum : entry.getValue();
			canvas.drawText(data.getValueFormatter().getFormattedValue(share), labelX, labelY, valuePaint);
			if (entry.getLabel() != null && !entry.getLabel().isEmpty()) {
				canvas.drawText(entry.getLabel(), labelX, labelY + labelPaint.getTextSize(), labelPaint);
			}
			angle += sweep;
		}
		if (drawHole) {
			circlePaint.setColor(transparentCircleColor);
			circlePaint.setAlpha(transparentCircleAlpha);
			// transparentCircleRadius is a percentage of the radius, e.g. 55 on a 200 px radius
			// gives 110 px. The circle is drawn after the slices, so it covers their centres.
			canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, circlePaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data == null || !highlightPerTap) {
			return super.onTouchEvent(event);
		}
		// Claiming the down event is what makes the view receive the matching up event.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		int index = indexAt(event.getX(), event.getY());
		// Tapping the selected slice again clears the selection, and so does a tap outside the pie
		// (index -1).
		selectedIndex = index == selectedIndex ? -1 : index;
		invalidate();
		if (listener != null) {
			if (selectedIndex >= 0) {
				listener.onValueSelected(data.getDataSet().getEntries().get(selectedIndex), new Highlight(selectedIndex));
			} else {
				listener.onNothingSelected();
			}
		}
		// Keeps any click listener set on the view running, as it would for a plain click.
		performClick();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** The index of the slice under the point, or -1 outside the pie. */
	private int indexAt(float x, float y) {
		float dx = x - oval.centerX();
		float dy = y - oval.centerY();
		// oval.width() / 2 is the radius less the shift, so adding the shift back accepts taps
		// anywhere up to the full radius, including on a grown selected slice.
		if (Math.hypot(dx, dy) > oval.width() / 2f + Utils.convertDpToPixel(data.getDataSet().getSelectionShift())) {
			return -1;
		}
		float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// atan2 gives -180 to 180 degrees, measured as Canvas arcs are. Subtracting the start
		// angle and wrapping into 0 to 360 makes it comparable with the running start. Example: a
		// touch at -90 with rotation 270 gives 0, the first slice's start.
		float relative = ((touchAngle - rotationAngle) % 360f + 360f) % 360f;
		float sum = total();
		float start = 0f;
		List<PieEntry> entries = data.getDataSet().getEntries();
		for (int i = 0; i < entries.size(); i++) {
			float sweep = sum > 0 ? 360f * Math.max(0f, entries.get(i).getValue()) / sum : 0f;
			if (relative >= start && relative < start + sweep) {
				return i;
			}
			start += sweep;
		}
		return -1;
	}
}
