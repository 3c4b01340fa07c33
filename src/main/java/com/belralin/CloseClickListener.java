/*
 * Click handler that closes the help screen by finishing the activity it was built with.
 */
package com.belralin;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final HelpActivity activity;

  CloseClickListener(HelpActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
