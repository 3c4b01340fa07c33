/*
 * Dialog button handler that only dismisses the dialog; the helper reference it stores is never
 * read here.
 */
package com.belralin;

import android.content.DialogInterface;

class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final MobileSecurePayHelper helper;

  DismissClickListener(MobileSecurePayHelper helper)
  {
    this.helper = helper;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
