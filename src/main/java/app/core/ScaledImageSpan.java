package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws either centered on the line (alignment -100) or through ImageSpan, and can report a width
 * other than the drawable's own.
 */
public class ScaledImageSpan extends ImageSpan{

	public float scale = -1;
	public int width;
	
	public boolean useDrawableBounds = false;
	
	public ScaledImageSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}
	
	/**
	 * Set whether width of image span drawable should be set to Drawable's bounds.
	 * default is <code>false</code>
	 * @param useBounds true if want to use bounds of the Drawable
	 */
	public void setUseDrawableBounds(boolean useBounds){
		useDrawableBounds = useBounds;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		// -100: custom alignment that centers the drawable vertically on the text line
		if(mVerticalAlignment == -100){  
			Drawable b = getDrawable();  
			canvas.save();  
			//根据画笔的字体度量计算垂直居中的位置
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Half the gap between the font's line height and the drawable height. With fm.top
			// -20, fm.bottom 5 and a 15px drawable, posY is (25 - 15) / 2 = 5 and transY is y -
			// 15.
			int posY = (fm.bottom - fm.top - (b.getBounds().bottom - b.getBounds().top)) / 2;
			int transY = y + fm.top + posY;  
			canvas.translate(x, transY);  
			b.draw(canvas);  
			canvas.restore();  
		}else{  
			super.draw(canvas, text, start, end, x, top, y, bottom, paint);  
		}  
	}

	@Override
	public int getSize(Paint paint, CharSequence text,
			int start, int end, Paint.FontMetricsInt fm) {
		if(useDrawableBounds){
			width = getDrawable().getBounds().right;
		}else{
			width = super.getSize(paint, text, start, end, fm);
		}
		
		// Any positive scale replaces the width measured above with the width of one glyph times
		// scale. The default of -1 keeps the measured width.
		if(scale > 0){
			width = (int) (paint.measureText("子") * scale);
		}
		return width;
	}


}
