/*
 * Builds and shows a styled dialog from a frame layout, a content layout, optional title, message,
 * custom content view and up to three buttons, all resolved by resource name through
 * MResource.getIdByName. A caller configures an OfficeDialog.Builder with setters, then calls
 * create() or show(); create() picks one of several button arrangements, wires each click to the
 * matching DialogInterface listener, and inserts either the caller's content view or an inflated
 * progress view. The dialog width is set from the screen size when the context is an Activity. The
 * last dialog produced by show() on any Builder is kept in one static field, which dismiss() acts
 * on.
 */
package com.belralin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

public class OfficeDialog extends Dialog
{

    /**
     * Shared by every Builder: show() overwrites it and dismiss() reads it, so dismiss() closes
     * whichever dialog was shown most recently, not necessarily one from the same Builder.
     */
    private static OfficeDialog oDialog;

    protected OfficeDialog(Context context, boolean cancelable, OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    protected OfficeDialog(Context context, int theme)
    {
        super(context, theme);
    }

    protected OfficeDialog(Context context)
    {
        super(context);
    }

    /**
     * Collects settings and produces the dialog in create(); the setters can be called in any
     * order before create() or show(), and one Builder can be reused to create several dialogs.
     */
    public static class Builder
    {
        private Context mContext;
        private Activity mActivity;
        private String mMessage;
        private String mTitle;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private String mNeutralButtonText;
        private View mContentView;
        private int mColor;
        /**
         * Zero means no fixed height; create() then uses WRAP_CONTENT for the content view.
         */
        private int mContentViewHeght;
        /**
         * Defaults to 0, which equals Gravity.NO_GRAVITY, so the message keeps its layout gravity
         * unless a gravity is set.
         */
        private int mMessageGravity;
        private boolean mCancelable = true;
        /**
         * The three listeners also decide whether create() falls back to a progress view: if all
         * are null and no content view is set, a progress layout is used.
         */
        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;
        DialogInterface.OnClickListener mNeutralButtonListener;
        private boolean cancelOntouchOut = true;
        private OnCancelListener mOnCancelListener;
        public int focused_type = FOCUSED_OK;
        public static final int FOCUSED_OK = 0;
        public static final int FOCUSED_CANCEL = 1;
        public static final int FOCUSED_ELSE = -1;
        /**
         * Kept across create() calls so that a later create() can detach views that an earlier
         * dialog's body still holds before adding them to a new layout.
         */
        LinearLayout bodyView;

        public Builder setOnCancelListener(OnCancelListener onCancelListener)
        {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder(Context context)
        {
            this.mContext = context;
            // The context must be an Activity, otherwise this cast throws ClassCastException; the
            // Activity supplies the window manager and configuration used to size the dialog.
            mActivity = (Activity) context;
        }

        public void setCanceledOnTouchOutside(boolean cancel)
        {
            cancelOntouchOut = cancel;
        }

        public void setFosused_type(int focused_type)
        {
            this.focused_type = focused_type;
        }

        public void setCancelable(boolean cancelable)
        {
            mCancelable = cancelable;
        }

        /** Sets the height of the content view. */
        public void setContentViewHeght(int contentViewHeght)
        {
            mContentViewHeght = contentViewHeght;
        }

        public Builder setTitle(int title)
        {
            // The string resource is resolved at once, so the text is fixed at this call rather
            // than at create().
            mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setMessage(int message)
        {
            mMessage = (String) mContext.getText(message);
            return this;
        }

        public Builder setTitle(String title)
        {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message)
        {
            mMessage = message;
            return this;
        }

        public Builder setColor(int color)
        {
            this.mColor = color;
            return this;
        }

        public Builder setContentView(int contentId)
        {
            // Inflated without a parent so create() can later add it to the dialog body with its
            // own layout params.
            mContentView = LayoutInflater.from(mContext).inflate(contentId, null);
            return this;
        }

        public Builder setContentView(View v)
        {
            mContentView = v;
            return this;
        }

        public Builder setView(View v)
        {
            return setContentView(v);
        }

        /** with true, the dialog shows as a progress dialog with its message */
        public Builder setShowProgress(boolean showProgress)
        {
            // Clearing the content view lets create() substitute the progress layout, but only if
            // no button listener is set; passing false leaves everything unchanged.
            if (showProgress)
                mContentView = null;
            return this;
        }

        /**
         * Text and listener are stored together; a null listener leaves the button without a click
         * handler.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener)
        {
            mPositiveButtonText = (String) mContext.getText(positiveButtonText);
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int neutralButtonText, OnClickListener listener)
        {
            mNeutralButtonText = (String) mContext.getText(neutralButtonText);
            mNeutralButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener)
        {
            mNegativeButtonText = (String) mContext.getText(negativeButtonText);
            mNegativeButtonListener = listener;
            return this;
        }

        public void setMessageGravity(int gravity)
        {
            this.mMessageGravity = gravity;
        }

        /**
         * Inflates the frame, adds the shared content layout, arranges buttons by which texts are
         * set, places message and content, sizes the window and applies the cancel settings. Each
         * call creates a new dialog and reassigns btn_confirm, btn_cancel and btn_neutral for the
         * arrangement chosen.
         */
        public OfficeDialog create()
        {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Theme, layouts and view ids are all looked up by type and name at runtime.
            final OfficeDialog dialog = new OfficeDialog(mContext, MResource.getIdByName(mContext, "style", "Theme_Light_Dialog"));
            View layout = inflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_frame"), null);
            // Without a title the title view keeps whatever text the frame layout gives it.
            if (mTitle != null)
            {
                TextView tv_title = ((TextView) layout.findViewById(MResource.getIdByName(mContext, "id", "tv_dialog_title")));
                tv_title.setText(mTitle);
            }
            ViewGroup mViewGroup = (ViewGroup) layout.findViewById(MResource.getIdByName(mContext, "id", "ll_dialog_viewgroup"));
            View content = inflater.inflate(MResource.getIdByName(mContext, "layout", "dialog_content"), null);
            // The content layout is added before any lookups, so the layout.findViewById calls
            // below search both the frame and the content views.
            mViewGroup.addView(content);
            // All three texts set: the three-button ids are filled and row visibility is left as
            // inflated. The positive button takes focus. Clicks call the listener with the dialog
            // and the standard BUTTON_* constant; the dialog stays open unless the listener closes
            // it.
            if (mPositiveButtonText != null && mNegativeButtonText != null && mNeutralButtonText != null)
            {
                btn_confirm = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_ok1"));
                btn_confirm.setText(mPositiveButtonText);
                btn_confirm.requestFocus();
                if (mPositiveButtonListener != null)
                {
                    btn_confirm.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
                btn_neutral = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_neutral"));
                btn_neutral.setText(mNeutralButtonText);
                if (mNeutralButtonListener != null)
                {
                    btn_neutral.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
                btn_cancel = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_cancel1"));
                btn_cancel.setText(mNegativeButtonText);
                if (mNegativeButtonListener != null)
                {
                    btn_cancel.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else
                if (mPositiveButtonText != null && mNegativeButtonText != null)
                {
                    layout.findViewById(MResource.getIdByName(mContext, "id", "ll_three_button")).setVisibility(View.GONE);
                    layout.findViewById(MResource.getIdByName(mContext, "id", "ll_two_button")).setVisibility(View.VISIBLE);
                    layout.findViewById(MResource.getIdByName(mContext, "id", "ll_one_button")).setVisibility(View.GONE);
                    btn_confirm = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_ok"));
                    btn_confirm.setText(mPositiveButtonText);
                    btn_confirm.requestFocus();
                    if (mPositiveButtonListener != null)
                    {
                        btn_confirm.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    }
                    btn_cancel = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_cancel"));
                    btn_cancel.setText(mNegativeButtonText);
                    if (mNegativeButtonListener != null)
                    {
                        btn_cancel.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                    }
                } else
                    if (mPositiveButtonText != null && mNeutralButtonText != null)
                    {
                        layout.findViewById(MResource.getIdByName(mContext, "id", "ll_three_button")).setVisibility(View.GONE);
                        layout.findViewById(MResource.getIdByName(mContext, "id", "ll_two_button")).setVisibility(View.VISIBLE);
                        layout.findViewById(MResource.getIdByName(mContext, "id", "ll_one_button")).setVisibility(View.GONE);
                        btn_confirm = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_ok"));
                        btn_confirm.setText(mPositiveButtonText);
                        btn_confirm.requestFocus();
                        if (mPositiveButtonListener != null)
                        {
                            btn_confirm.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                        }
                        btn_neutral = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_cancel"));
                        btn_neutral.setText(mNeutralButtonText);
                        if (mNeutralButtonListener != null)
                        {
                            btn_neutral.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                            });
                        }
                    } else
                        if (mNegativeButtonText != null && mNeutralButtonText != null)
                        {
                            layout.findViewById(MResource.getIdByName(mContext, "id", "ll_three_button")).setVisibility(View.GONE);
                            layout.findViewById(MResource.getIdByName(mContext, "id", "ll_two_button")).setVisibility(View.VISIBLE);
                            layout.findViewById(MResource.getIdByName(mContext, "id", "ll_one_button")).setVisibility(View.GONE);
                            btn_neutral = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_ok"));
                            btn_neutral.requestFocus();
                            btn_neutral.setText(mNeutralButtonText);
                            if (mNeutralButtonListener != null)
                            {
                                btn_neutral.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                    }
                                });
                            }
                            btn_cancel = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_cancel"));
                            btn_cancel.setText(mNegativeButtonText);
                            if (mNegativeButtonListener != null)
                            {
                                btn_cancel.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View v)
                                    {
                                        mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    }
                                });
                            }
                        } else
                            if (mPositiveButtonText == null && mNegativeButtonText == null && mNeutralButtonText == null)
                            {
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_three_button")).setVisibility(View.GONE);
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_two_button")).setVisibility(View.GONE);
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_one_button")).setVisibility(View.GONE);
                            } else
                            {
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_three_button")).setVisibility(View.GONE);
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_two_button")).setVisibility(View.GONE);
                                layout.findViewById(MResource.getIdByName(mContext, "id", "ll_one_button")).setVisibility(View.VISIBLE);
                                Button btn_one = (Button) layout.findViewById(MResource.getIdByName(mContext, "id", "btn_one"));
                                btn_one.requestFocus();
                                // The label comes from the first non-null text in the order
                                // positive, negative, neutral, and the listener below follows the
                                // same order independently. For example, with only a negative text
                                // and listener set, the label and click both come from the
                                // negative settings.
                                if (mPositiveButtonText != null)
                                {
                                    btn_one.setText(mPositiveButtonText);
                                } else
                                    if (mNegativeButtonText != null)
                                    {
                                        btn_one.setText(mNegativeButtonText);
                                    } else
                                        if (mNeutralButtonText != null)
                                        {
                                            btn_one.setText(mNeutralButtonText);
                                        }
                                if (mPositiveButtonListener != null)
                                {
                                    btn_one.setOnClickListener(new View.OnClickListener()
                                    {
                                        public void onClick(View v)
                                        {
                                            mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                        }
                                    });
                                } else
                                    if (mNegativeButtonListener != null)
                                    {
                                        btn_one.setOnClickListener(new View.OnClickListener()
                                        {
                                            public void onClick(View v)
                                            {
                                                mNegativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                            }
                                        });
                                    } else
                                        if (mNeutralButtonListener != null)
                                        {
                                            btn_one.setOnClickListener(new View.OnClickListener()
                                            {
                                                public void onClick(View v)
                                                {
                                                    mNeutralButtonListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                                                }
                                            });
                                        }
                            }
            // no listeners and no content: show as a progress dialog
            if (mNegativeButtonListener == null && mNeutralButtonListener == null
                    && mPositiveButtonListener == null && mContentView == null)
            {
                // The progress layout replaces the missing content view and stays in mContentView,
                // so a second create() on this Builder skips this branch and reuses the same view.
                mContentView = inflater.inflate(MResource.getIdByName(mContext, "layout", "progress_dialog"), null);
                TextView tv_progressbar = (TextView) mContentView.findViewById(MResource.getIdByName(mContext, "id", "tv_progress"));
                // A null or blank message, such as "   ", falls back to the pel_wait string
                // resource; setText with an int loads that resource.
                if (mMessage == null || mMessage.trim().length() <= 0)
                {
                    tv_progressbar.setText(MResource.getIdByName(mContext, "string", "pel_wait"));
                } else
                {
                    tv_progressbar.setText(mMessage);
                }
                // Clearing the message moves it into the progress view and keeps it out of
                // tv_message below, so the progress case reaches the content-only branch further
                // down.
                mMessage = null;
            }
            // Both a message and a content view: the message text, gravity and optional color go
            // to tv_message, and the content view sits under it with a 15-pixel bottom margin.
            if (mContentView != null && mMessage != null)
            {
                TextView tv_message = (TextView) layout.findViewById(MResource.getIdByName(mContext, "id", "tv_message"));
                if (mMessageGravity != Gravity.NO_GRAVITY)
                {
                    tv_message.setGravity(mMessageGravity);
                }
                tv_message.setText(mMessage);
                // A color of 0 is treated as unset, so the layout's text color is kept.
                if (mColor != 0)
                {
                    tv_message.setTextColor(mColor);
                }

                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise, so views left in the previous dialog's body are removed first when
                // the Builder is reused.
                if (bodyView != null)
                {
                    bodyView.removeAllViews();
                }
                bodyView = (LinearLayout) layout.findViewById(MResource.getIdByName(mContext, "id", "ll_body"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 15);
                bodyView.addView(mContentView, layoutParams);
            }

            // Runs again after the block above when a content view is present; it re-applies
            // gravity and text but not the color, so a color set above is kept.
            if (mMessage != null)
            {

                TextView tv_message = (TextView) layout.findViewById(MResource.getIdByName(mContext, "id", "tv_message"));
                if (mMessageGravity != Gravity.NO_GRAVITY)
                {
                    tv_message.setGravity(mMessageGravity);
                }
                tv_message.setText(mMessage);
            } else
                if (mContentView != null)
                {
                    if (bodyView != null)
                    {
                        bodyView.removeAllViews();
                    }
                    bodyView = (LinearLayout) layout.findViewById(MResource.getIdByName(mContext, "id", "ll_body"));
                    // Clears the new body as well, so only the content view added below is shown
                    // in it.
                    bodyView.removeAllViews();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (mContentViewHeght != 0)
                    {
                        // For example, setContentViewHeght(400) gives a FILL_PARENT by 400-pixel
                        // content area instead of WRAP_CONTENT.
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mContentViewHeght);
                    }
                    layoutParams.setMargins(15, 15, 15, 15);

                    bodyView.addView(mContentView, layoutParams);
                }

            // With the Activity from the constructor, the width is five sixths of a screen
            // dimension; any exception in this path falls back to a FILL_PARENT width.
            if (mActivity != null)
            {
                try
                {
                    WindowManager mWindowManager = mActivity.getWindowManager();
                    int width = 0;
                    // the dialog width is based on the display height in landscape
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        // In landscape the shorter side, the display height, is used, so the
                        // dialog is no wider than in portrait; for a 1920 by 1080 display, width
                        // is 1080 and w is 1080 * 5 / 6 = 900.
                        width = mWindowManager.getDefaultDisplay().getHeight();

                    } else
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            // In portrait a 1080-wide display likewise gives 900; any other
                            // orientation leaves width at 0, so w is also 0.
                            width = mWindowManager.getDefaultDisplay().getWidth();

                        }
                    int w = width * 5 / 6;
                    dialog.setContentView(layout, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
                } catch (Exception e)
                {
                    dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else
            {

                dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Cancel settings and listener are applied last, to the finished dialog, with the
            // defaults cancelable and cancel-on-outside-touch both true.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(cancelOntouchOut);
            dialog.setOnCancelListener(mOnCancelListener);
            return dialog;
        }

        /**
         * Creates a fresh dialog on each call and records it in the shared static field before
         * showing it.
         */
        public OfficeDialog show()
        {
            oDialog = create();
            try
            {
                // An exception thrown while showing, for example when the Activity window is no
                // longer valid, is printed and the dialog is still returned.
                oDialog.show();
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return oDialog;
        }


        /**
         * Public handles to the buttons from the last create(), so callers can change them after
         * building; they are not set in the single-button arrangement.
         */
        public Button btn_confirm;
        public Button btn_cancel;
        public Button btn_neutral;


        /**
         * Requires an earlier show() on some Builder, since oDialog is null until then; it
         * dismisses and returns the dialog shown most recently through any Builder.
         */
        public OfficeDialog dismiss()
        {
            oDialog.dismiss();

            return oDialog;
        }
    }
}
