/*
 * Custom view that draws a title and a subtitle from resources over a resource background, at a
 * fixed height. Text sizes, offsets and strings are read once at construction, and the click
 * listener comes from an ActionItem.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LabelView extends View {
    public Rect textBounds = new Rect();

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Field initializers run after the View superclass constructor, so getResources() is already
     * usable here.
     */
    public float titleTextSize = getResources().getDimension(DimenIds.labelTitleTextSize);
    public float subtitleTextSize = getResources().getDimension(DimenIds.labelSubtitleTextSize);
    public float titleBaseline = getResources().getDimension(DimenIds.labelTitleTop);
    public float textX = getResources().getDimension(DimenIds.labelTextLeft);
    public float subtitleBaseline = getResources().getDimension(DimenIds.labelSubtitleTop);
    public float measuredHeight = getResources().getDimension(DimenIds.labelHeight);

    public String titleText = getResources().getString(StringIds.labelTitle);
    public String subtitleText = getResources().getString(StringIds.labelSubtitle);

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(getResources().getDrawable(DrawableIds.labelBackground));
    }


    public void setClickConfig(ActionItem clickConfig) {
        this.setOnClickListener(clickConfig.onClickListener);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw title
        paint.setColor(getResources().getColor(ColorIds.labelText));
        paint.setTextSize(titleTextSize);
        // Bounds are measured for each string into the shared rect, and adding their height to the
        // top offset places the text's top near that offset instead of its baseline. For example,
        // a top of 10 and a glyph height of 30 draw at y 40.
        paint.getTextBounds(titleText, 0, titleText.length(), textBounds);
        canvas.drawText(titleText, textX, titleBaseline + textBounds.height(), paint);

        // draw subtitle
        paint.setTextSize(subtitleTextSize);
        paint.getTextBounds(subtitleText, 0, subtitleText.length(), textBounds);
        canvas.drawText(subtitleText, textX, subtitleBaseline + textBounds.height(), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // Width keeps the parent's spec, while height is forced exactly to the dimension,
        // truncated to int.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)measuredHeight, MeasureSpec.EXACTLY));
    }
}
