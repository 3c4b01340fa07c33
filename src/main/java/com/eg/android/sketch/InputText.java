/*
 * Text field that controls the soft keyboard around focus changes. On gaining focus it sets the
 * window's soft-input state to unchanged and flags the keyboard to be shown. On losing focus it
 * clears the state bits and posts a message, so the keyboard is hidden later only if focus has not
 * come back. Whenever the view is attached, it applies the new window parameters and shows the
 * keyboard when flagged, but only if no hardware keyboard is exposed. The context must be an
 * Activity, because onFocusChanged casts it to one.
 */
package com.eg.android.sketch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputText extends EditText
{
	private static final String LOG_TAG = "EbookInput";
	private InputMethodManager  mInputMethodManager;
	private boolean mShowKeyboard;

	private Context mContext;
	
	/**
	 * Instantiates a new input text.
	 * 
	 * @param context
	 *            the context
	 */
	public InputText(Context context)
	{
		super(context);
		this.mContext = context;
	}

	/**
	 * Instantiates a new input text.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public InputText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Instantiates a new input text.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public InputText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	/**
	 * Created with the default constructor, so messages run on the looper of the thread that built
	 * the view. That is after the current focus change has finished.
	 */
	private Handler mLoseFocusHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The hasFocus test lets a quick refocus, arriving before the message is handled, keep
			// the keyboard open.
			if (msg.what == 1 && true != hasFocus())
			{
				hideSoftKeyboard();
			}
		}
	};
	
	public void hideSoftKeyboard() {

		if (this.mContext != null )
		{
			// Looks the service up again on each call and stores it in the field.
			mInputMethodManager = (InputMethodManager) this.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
			if (mInputMethodManager != null)
			{
				mInputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		
	    WindowManager.LayoutParams layoutParams = ((Activity) this.getContext()).getWindow().getAttributes();

	    if( focused )
		{
			// Masks out only the state bits, keeping the adjust bits, and sets the state to
			// UNCHANGED.
			layoutParams.softInputMode = ( layoutParams.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE ) | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
			this.mShowKeyboard = true;
		}
		else
		{
			// With the state bits zeroed, the window's soft-input state falls back to unspecified.
			layoutParams.softInputMode = layoutParams.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
			mLoseFocusHandler.sendEmptyMessage(1);
		}

	    // The window token is null until the view is attached. In that case the layout is not
	    // updated, and the show flag stays set for a later call.
	    if( null != this.getWindowToken() )
		{
			WindowManager windowManager = ( WindowManager ) this.getContext().getSystemService( Activity.WINDOW_SERVICE );
			windowManager.updateViewLayout( this.getRootView(), layoutParams );

			// Checked whether focus was gained or lost, so a flag set by showKeyboardOnNextFocus
			// also fires on a focus loss.
			if( this.mShowKeyboard )
			{
				Configuration configuration = this.getContext().getResources().getConfiguration();
				if( Configuration.HARDKEYBOARDHIDDEN_YES == configuration.hardKeyboardHidden )
				{
					InputMethodManager inputMethodManger = ( InputMethodManager ) this.getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
					inputMethodManger.showSoftInput( this, 0 );
				}
				
				// Cleared after one attempt, so each request shows the keyboard at most once.
				this.mShowKeyboard = false;
			}
		}
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// While the window lacks focus, touch cannot give this field focus.
		if( hasWindowFocus )
		{
			this.setFocusableInTouchMode( true );
		}
		else
		{
			this.setFocusableInTouchMode( false );
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#performClick()
	 */
	@Override
	public boolean performClick()
	{
		// Selects all the text before the normal click handling, so a tap highlights the whole
		// content.
		this.selectAll();
		return super.performClick();
	}

	/**
	 * Package-private hook. It arms the flag so that the next onFocusChanged with a window token
	 * tries to show the keyboard.
	 */
	void showKeyboardOnNextFocus()
	{
		this.mShowKeyboard = true;
	}


}
