/*
 * Custom view that draws one weekday header cell: a background in MainActivity.weekBgColor and the
 * weekday name in bold black, centered the same way as the day cells.
 */
package talmedor.mobileschool.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

public class DateWidgetDayHeader extends View {

    private Paint p = new Paint();

    private RectF r = new RectF();

    private int textSize;

    /**
     * Stays -1 until setData runs, and is passed unchanged to WeekdayHelper for the name.
     */
    private int curDay = -1;

    private boolean weekEnd = false;

    public DateWidgetDayHeader(Context context, int width, int height,
	    int textSize) {
	super(context);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
		height);
	this.setLayoutParams(params);
	this.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);

	r.set(0, 0, getWidth(), getHeight());
	r.inset(1, 1);

	p.setColor(MainActivity.weekBgColor);
	canvas.drawRect(r, p);

	p.setTypeface(null);
	p.setTextSize(textSize);

	p.setAntiAlias(true);
	p.setFakeBoldText(true);
	p.setColor(Color.BLACK);
	String weekdayName = WeekdayHelper.getWeekdayName(curDay);
	canvas.drawText(weekdayName, (int) r.left + ((int) r.width() >> 1)
		- ((int) p.measureText(weekdayName) >> 1), (int) (getHeight()
		- (getHeight() - (int) (-p.ascent() + p.descent())) / 2
		- p.getFontMetrics().bottom), p);
    }

    /**
     * Stores the values without invalidating, so the caller must trigger a redraw before they
     * appear.
     */
    public void setData(int curDay, boolean isWE) {
	this.curDay = curDay;
	this.weekEnd = isWE;
    }
}
