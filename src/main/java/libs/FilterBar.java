/*
 * Builds a horizontal bar of clickable single-line labels, one per CaseInsensitiveKey. populate
 * rebuilds the children and sizes each one from LocalizeActivity's static column settings. Each
 * label is tagged with a ByteIntHolder that holds its index into paths and a state byte. onClick
 * cycles the clicked label's state and resets all other labels, so populate must run before any
 * click.
 */
package libs;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.widgets.MiTextView;

import java.util.ArrayList;

public final class FilterBar extends LinearLayout implements OnClickListener
{

	/**
	 * The background is a copy of the skin's tools-bar drawable.
	 */
	public FilterBar ( final LocalizeActivity context )
	{
		super ( context, null );

		setOrientation ( LinearLayout.HORIZONTAL );

		ViewUtils.setBackground(
				this,
				SkinManager.copyDrawable ( SkinManager.getToolsBarBg () ) );
	}

	public final void populate ( final ArrayList<CaseInsensitiveKey> tabs, final int[] widths, final boolean showStorageSelector )
	{
		// Existing labels are removed first, so each call replaces the bar rather than appending
		// to it.
		this.removeAllViews();
		this.widths = widths;
		paths = tabs;
		int index=0;
		for ( final CaseInsensitiveKey menu : tabs )
		{
			final MiTextView text = new MiTextView ( getContext () );

			// A hidden first column gets zero width. For plurals (resource type 2) without the storage selector,
			// the first column is narrow and the others use the list width. Otherwise every column
			// gets the default width.
			final LinearLayout.LayoutParams layoutParams 
				= new LinearLayout.LayoutParams( 
				( index == 0 && LocalizeActivity.hideFirstColumn ) ? 0
						: ( index == 0 && !showStorageSelector && LocalizeActivity.currentResource.type == 2 ) 
						? LocalizeActivity.NARROW_COLUMN_WIDTH : !showStorageSelector && LocalizeActivity.currentResource.type == 2 ? LocalizeActivity.centeredColumnWidth : LocalizeActivity.halfScreenWidth, 
						LayoutParams.MATCH_PARENT, 17 );    
			// Every label gets weight 17. Widths work as follows: index 0 with hideFirstColumn
			// gets 0; index 1 with no selector and resource type 2 gets centeredColumnWidth; with
			// any other type it gets halfScreenWidth.
			text.setLayoutParams( layoutParams );

			// value is the position used to look the label's text up in paths; the state byte
			// starts at 0.
			final ByteIntHolder holder = new ByteIntHolder ();
			holder.value = index;
			holder.tag = 0;
			text.setTag ( holder );
			text.setGravity ( Gravity.CENTER );
			text.setMaxLines ( 1 );
			
			text.setTextColor ( textColor );
			ViewUtils.setEllipsize (
					text,
					TextUtils.TruncateAt.END );
			text.setTextSize (
					TypedValue.COMPLEX_UNIT_PX,
					ScreenUtil.primaryTextSize );
			text.setOnClickListener ( this );
			text.setText (  menu.key );

			addView ( text );
			index++;
		}
	}
	
	@Override
	public final void onClick ( final View v )
	{
		final ByteIntHolder tag = (ByteIntHolder)v.getTag ();
		// The next state is taken from the clicked tag before the loop zeroes it: 1 becomes 2, and
		// 0 or 2 becomes 1.
		byte action = tag.tag;
		action = (byte) ( action == 1 ? 2 : 1 );
		for ( int i = 0; i < getChildCount (); ++i )
		{

			final View v1 = getChildAt ( i );
			// Only TextView children are reset. Each goes back to state 0 and gets its text
			// restored from paths by its stored position.
			if ( v1 instanceof TextView )
			{
				( (ByteIntHolder)(v1.getTag() ) ).tag = 0;
				
				// Get the original item position
				final int position = ( (ByteIntHolder)(v1.getTag() ) ).value;
				((TextView)v1).setText (  ( (CaseInsensitiveKey)paths.get (position) ).key );
			}
		}
		if (  listener != null  )
		{
			final String path = ( (CaseInsensitiveKey)paths.get (tag.value ) ).key;
			final int width = LocalizeActivity.NARROW_COLUMN_WIDTH;
		}

		// This assignment comes after the loop, because the loop zeroes every tag, including the
		// clicked one.
		tag.tag = action;
	}

	public TaggedFunction listener;
	public java.util.List paths;
	
	/**
	 * The skin colour key falls back to "#000000". populate applies it to every label.
	 */
	public final int textColor = SkinManager.getColor ( "TEXT_FILTER_BOX", "#000000" );
	
	public int[] widths;
}
