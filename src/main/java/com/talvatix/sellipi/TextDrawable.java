/*
 * Draws a key label as a Drawable. Normal keys use white text at the base size, and previews use
 * black text at 1.5 times that size. For non-preview keys with a sub-character, draw() also prints
 * that character at half size in grey, right-aligned toward the upper right. It then restores
 * size, alignment, colour and alpha, so settings from setAlpha and setColorFilter survive between
 * draws.
 */
package com.talvatix.sellipi;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint;
    private int kwidth,kheight;
    boolean forPreview;
    /**
     * 0 means no sub-character. The longer constructor turns an empty sub-text into a space, which
     * is nonzero, so draw() still takes the popup branch but prints only spaces.
     */
    private char popupText;
    
    float textSize;
    Resources res;

    
    public TextDrawable(String text, int pheight,int pwidth, Resources res, Typeface font, boolean isPreview, CharSequence psubText) {
    	// The delegated constructor sets kwidth to 0, so the width is assigned afterwards.
    	this(text,pheight,res,font, isPreview);
        popupText = (psubText == null || psubText.length() == 0) ? ' ':psubText.charAt(0);
        kwidth = pwidth;

        
    }

    
    public TextDrawable(String text, int pheight, Resources res, Typeface font, boolean isPreview) {
        this.text = text;
        kheight = pheight;
        kwidth = 0;
        forPreview = isPreview;
        popupText = 0;
        
        this.res = res;
        
        textSize = res.getDimension(R.dimen.key_text_size_bangla);

        paint = new Paint();
        
        paint.setColor( (!forPreview) ? Color.WHITE: Color.BLACK);
        paint.setTextSize( (!forPreview) ? textSize : textSize * 1.5f);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
       
		if(font != null)
		{
	        paint.setTypeface(font);
		}
		
		
    }

    @Override
    public void draw(Canvas canvas) {
    	
    	int ytext;
    	
    	if(forPreview)
    	{
    		 // Text is centred on x = 0. With kheight 60, the preview baseline sits at -15, above
    		 // the origin, and the normal baseline at 10.
    		 ytext = 0 - (kheight/4);
    		 
    	}
    	else
    	{
	        ytext = kheight / 6 ;
    	}
    	canvas.drawText(text, 0F, ytext, paint); // normal text creation

        if(!forPreview)
        {
        	if(popupText > 0)
        	{
        		//draw the popup
	    		paint.setTextSize(textSize/2);
        		float descent = paint.getFontSpacing();
	        	int ypopup = kheight / 2 ;
        		double popup_offset = descent / 1.2;

                paint.setTextAlign(Align.RIGHT);
                // setColor also sets the alpha, so the caller's alpha is put back after it.
                int alpha = paint.getAlpha();
                paint.setColor(0xFF888888);
                paint.setAlpha(alpha);

        		// The popup is right-aligned to end at kwidth/2 minus twice the padding. Its y is
        		// -(kheight/2 - spacing/1.2); for example, kheight 60 and spacing 12 give -(30 -
        		// 10) = -20.
        		int xoffset = res.getDimensionPixelSize(R.dimen.key_bg0_right_padding)*2;
				canvas.drawText(" "+popupText+"", (kwidth /2 - xoffset ), 
        				(0 - (ypopup - (int)popup_offset)), paint);
        		// Restores the main label settings, because the same Paint is reused on the next
        		// draw.
        		paint.setTextSize(textSize);
                paint.setTextAlign(Align.CENTER);
                paint.setColor( (!forPreview) ? Color.WHITE: Color.BLACK);
                paint.setAlpha(alpha);
        	}
        	
        		
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
    
}
