/*
 * Custom view that draws one day of a calendar grid: the day number, an event count in the corner,
 * and a background showing marking, focus, press and selection. setData loads the day and its
 * flags, and the touch and key handlers report clicks to a CellClickListener. Colors come from
 * static fields of MainActivity.
 */
package talmedor.mobileschool.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateWidgetDayCell extends View {

    private Paint p = new Paint();

    private RectF r = new RectF();

    /**
     * Shared by every cell: the duration in milliseconds of the fade played on touch down.
     */
    public static int animationDuration = 100;

    private String dayStr = "";

    private int textSize = 28;

    private int smallerTextSize = 20;

    private CellClickListener itemClickListener = null;

    private int month = 0;

    private int day = 0;

    private int year = 0;

    private int eventCount = 0;

    private String eventCountStr = "";

    private boolean selected = false;

    private boolean inMonth = false;

    private boolean hilite = false;

    private boolean marked = false;

    private boolean isFirst = false;

    public DateWidgetDayCell(Context context, int width, int height,
	    int textSize, int smallerTextSize) {
	super(context);
	setFocusable(true);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
		height);
	this.setLayoutParams(params);
	this.textSize = textSize;
	this.smallerTextSize = smallerTextSize;
    }

    private void notifyClicked() {
	if (itemClickListener != null) {
	    itemClickListener.onCellClick(this);
	}
    }

    /**
     * clear() zeroes the time fields first, so the result is midnight of the stored day; month is
     * used as Calendar's zero-based value.
     */
    public final Calendar getDate() {
	Calendar cal = Calendar.getInstance();
	cal.clear();
	cal.set(Calendar.YEAR, this.year);
	cal.set(Calendar.MONTH, this.month);
	cal.set(Calendar.DAY_OF_MONTH, this.day);
	return cal;
    }

    @Override
    protected void onDraw(Canvas canvas) {

	super.onDraw(canvas);

	r.set(0, 0, getWidth(), getHeight());
	r.inset(1, 1);

	boolean showFocus = false;

	if (isFocused()) {
	    showFocus = true;
	}

	if (pressing) {
	    showFocus = true;
	}

	// The plain background is drawn only when the cell is neither selected nor focused or pressed,
	// and marked days use the today color.
	if (!selected && !showFocus) {

	    if (marked)
		p.setColor(MainActivity.todayBgColor);
	    else
		p.setColor(MainActivity.dayBgColor);
	    canvas.drawRect(r, p);
	} else {

	    Shader s = null;

	    if (showFocus) {
		s = new LinearGradient(r.left, 0, r.right, 0, 0xFFAA5500,
			0xFFFFDDBB, Shader.TileMode.CLAMP);
	    }

	    // a selected cell overrides the focus gradient
	    if (selected) {
		s = new LinearGradient(r.left, 0, r.right, 0, 0xFF225599,
			0xFFBBDDFF, Shader.TileMode.CLAMP);

	    }

	    if (s != null) {
		p.setShader(s);
		canvas.drawRect(r, p);
	    }

	    p.setShader(null);
	}

	p.setTypeface(null);
	p.setAntiAlias(true);
	p.setShader(null);
	p.setFakeBoldText(true);
	p.setTextSize(this.textSize);
	p.setColor(MainActivity.presentMonthFontColor);
	p.setUnderlineText(false);
	if (!inMonth)
	    p.setColor(MainActivity.unPresentMonthFontColor);
	if (marked)
	    p.setUnderlineText(true);
	// Centers the day number. For example, a cell height of 60 with ascent -22 and descent 6 gives
	// a text height of 28 and a margin of (60-28)/2 = 16, so the baseline is 44 minus the font's
	// bottom. x is the left edge plus half the width minus half the text width.
	canvas.drawText(dayStr, (int) r.left + ((int) r.width() >> 1)
		- ((int) p.measureText(dayStr) >> 1), (int) (getHeight()
		- (getHeight() - (int) (-p.ascent() + p.descent())) / 2
		- p.getFontMetrics().bottom), p);
	p.setUnderlineText(false);
	if (eventCount > 0) {

	    p.setColor(Color.BLUE);
	    p.setTextSize(this.smallerTextSize);
	    // The count is right-aligned 3 pixels from the edge, and its baseline is the cell height
	    // minus the measured width of the text 4, plus 6.
	    canvas.drawText(eventCountStr, getWidth()
		    - (int) p.measureText(eventCountStr) - 3, getHeight()
		    - (int) p.measureText("4") + 6, p);
	}

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = super.onKeyDown(keyCode, event);
	if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
	    // Center or Enter notifies the listener whether or not the day has events, unlike a touch.
	    notifyClicked();
	}
	return result;
    }

    private boolean pressing = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	boolean result = false;
	// Returning true on ACTION_DOWN is what lets the view receive the later UP or CANCEL of the
	// same gesture.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    pressing = true;
	    this.invalidate();
	    AlphaAnimation an = new AlphaAnimation(0.5f, 1.0f);
	    an.setDuration(animationDuration);
	    an.startNow();
	    this.startAnimation(an);

	    result = true;
	}

	if (event.getAction() == MotionEvent.ACTION_CANCEL) {
	    pressing = false;
	    this.invalidate();
	    result = true;
	}
	if (event.getAction() == MotionEvent.ACTION_UP) {
	    pressing = false;
	    this.invalidate();
	    // A tap counts as a click only on days with at least one event.
	    if (this.eventCount > 0) {
		notifyClicked();
	    }
	    result = true;
	}
	return result;
    }

    public void setData(int year, int month, int day, int eventCount,
	    Boolean marked, Boolean hilite, int showMonth) {
	this.year = year;
	this.month = month;
	this.day = day;
	this.eventCount = eventCount;
	this.dayStr = Integer.toString(this.day);
	this.eventCountStr = Integer.toString(this.eventCount);
	// inMonth compares against showMonth, so both must use the same month numbering; days outside
	// the month are drawn in the other font color.
	this.inMonth = this.month == showMonth;
	this.marked = marked;
	this.hilite = hilite;
    }

    public void setFirst(boolean f) {
	this.isFirst = f;
    }

    public void setItemClick(CellClickListener c) {
	this.itemClickListener = c;
    }

    @Override
    public void setSelected(boolean s) {
	// Redraws only when the selection actually changes.
	if (this.selected != s) {
	    this.selected = s;
	    invalidate();
	}
    }

}
