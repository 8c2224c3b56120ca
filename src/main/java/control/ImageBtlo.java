/*
 * Compound view pairing an image with a text label, inflated from custombt_login into this
 * LinearLayout, with setters that show or hide the image and change the text.
 */
package control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.huke.renritix.pugongying.R;

public class ImageBtlo extends LinearLayout {
	
	private ImageView iv;
	private TextView tv;

	public ImageBtlo(Context context) {
		this(context,null);
	}

	public ImageBtlo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout makes the inflated children its own, so findViewById finds iv
		// and tv, which every setter needs.
		LayoutInflater.from(context).inflate(R.layout.custombt_login, this,true);
		iv =(ImageView) findViewById(R.id.iv);
		tv =(TextView) findViewById(R.id.tv);
	}

	public void setImageResource(int imgresId) {   
		iv.setVisibility(VISIBLE);
		iv.setImageResource(imgresId);
    }   
	
	public void setImageVisbility(boolean visble) {   
		 if(visble)  
             iv.setVisibility(VISIBLE);   
         else   
             iv.setVisibility(GONE);   
    }   
	
	public void setTextViewText(String text) {
        tv.setText(text);
    } 
	
}
