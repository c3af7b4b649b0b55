package com.PeldeNex.ui.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Static helpers that style code-built views and build their layout parameters. All colours are
 * ARGB ints.
 */
public class AoWidgetGlobal {
	public static final int BASE_WIDGET_ID = 10000;
	
	/**
	 * Opaque greys: the leading 0xFF byte is full alpha.
	 */
	public static final int SUBWIDGET_BACKCOLOR = 0xFFAAAAAA;
	
	public static final int ROW_BACKCOLOR = 0xFF777777;
	
	public static final int BACK_COLOR = 0xFFBBBBBB;
	
	/**
	 * Sets all the properties of the TextView parameter
	 * @param view The TextView needs to be set properties
	 * @param text The string displayed in the TextView, if this parameter is null, then the text property won't be set
	 * @param textColor The text color, in ARGB format
	 * @param textSize The text size, in sp
	 * @param backColor The background color, in ARGB format
	 * @param gravity The left/center/right, see Gravity
	 */
	public static void setTextViewStyle(TextView view,String text,int textColor,int textSize,int backColor,int gravity)
	{
		// A null view is ignored instead of throwing.
		if(view == null)
		{
			return;
		}
		if(text != null)
		{
			view.setText(text);
		}
		view.setTextColor(textColor);
		view.setBackgroundColor(backColor);
		// The size is read as sp, so it follows the user's font scale.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// Zero or negative gravity leaves the view's current gravity. Gravity flags are positive.
		if(gravity > 0)
		{
			view.setGravity(gravity);
		}
	}
	/**
	 * Sets all the properties of the EditText parameter
	 * @param view The EditText needs to be set properties
	 * @param text The string displayed in the EditText
	 * @param gravity The left/center/right, see Gravity
	 * @param enabled Specifies whether the current view is enabled
	 * @param inputType The type of the data being placed in a text field, used to help an input method decide how to let the user enter text
	 * @param textSize The text size, in sp
	 */
	public static void setEditTextStyle(EditText view,String text,int gravity,boolean enabled,int inputType,int textSize)
	{
		if(view == null)
		{
			return;
		}
		// Unlike setTextViewStyle, the text is always set, so null clears the current text.
		view.setText(text);
		if(gravity > 0)
		{
			view.setGravity(gravity);
		}
		view.setEnabled(enabled);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setInputType(inputType);
	}
	
	/**
	 * Generate LinearLayout.LayoutParams object based on the parameters specified.
	 * @param x The width, can be any of MATCH_PARENT, WRAP_CONTENT or a precise value, in px
	 * @param y The height, can be any of MATCH_PARENT, WRAP_CONTENT or a precise value, in px
	 * @param weight The weight of the view, 0 means don't set this property
	 * @param margins The left, top, right, bottom margin in this order. Ignored unless it holds exactly four values
	 * @return The LayoutParams object
	 */
	public static LinearLayout.LayoutParams generateLinearParams(int x,int y,int weight,int[] margins)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x, y);
		// Only a positive weight is written. Otherwise the LayoutParams default stays.
		if(weight > 0)
		{
			params.weight = weight;
		}
		// Any other array length leaves the margins untouched, so a two-value array is ignored.
		if(margins != null && margins.length == 4)
		{
			params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		return params;
	}
	/**
	 * Sets the properties of the LinearLayout parameter
	 * @param view The LinearLayout needs to be set properties
	 * @param orient The LinearLayout orientation, see LinearLayout.HORIZONTAL and LinearLayout.VERTICAL 
	 * @param gravity The left/center/right, see Gravity, 0 means this property won't be set
	 * @param backColor The background color, in ARGB format
	 * @param paddings The left, top, right, bottom padding in this order. Ignored unless it holds exactly four values
	 */
	public static void setLinearStyle(LinearLayout view,int orient,int gravity,int backColor,int[] paddings)
	{
		// There is no null check here, so the view must not be null.
		view.setOrientation(orient);
		view.setBackgroundColor(backColor);
		if(gravity > 0)
		{
			view.setGravity(gravity);
		}
		if(paddings != null && paddings.length == 4)
		{
			view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		}
	}
	
	/**
	 * See {@link #generateLinearParams(int, int, int, int[]) generateLinearParams}
	 */
	public static TableLayout.LayoutParams generateTableParams(int x,int y,int weight,int[] margins)
	{
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(x, y);
		if(weight > 0)
		{
			params.weight = weight;
		}
		if(margins != null && margins.length == 4)
		{
			params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		return params;
	}
	
	/**
	 * See {@link #generateLinearParams(int, int, int, int[]) generateLinearParams}
	 */
	public static TableRow.LayoutParams generateTableRowParams(int x,int y,int weight,int[] margins)
	{
		TableRow.LayoutParams params = new TableRow.LayoutParams(x, y);
		if(weight > 0)
		{
			params.weight = weight;
		}
		if(margins != null && margins.length == 4)
		{
			params.setMargins(margins[0], margins[1], margins[2], margins[3]);
		}
		return params;
	}
	
	/**
	 * Generate a ShapeDrawable
	 * @param color The drawable color, in ARGB format
	 * @return The ShapeDrawable can be set as background drawable of a ui component
	 */
	public static Drawable generateBackDrawable(int color)
	{
		// RectShape fills the drawable's bounds, so the colour covers the whole view it backs.
		ShapeDrawable drawable = new ShapeDrawable(new RectShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}
}
