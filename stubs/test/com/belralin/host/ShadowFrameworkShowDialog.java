/*
 * Host part (not the program's): Robolectric's ShadowActivity.showDialog calls onPrepareDialog on a
 * dialog whose onCreate has not run (an AlertDialog has no buttons yet); this runs Activity's own
 * showDialog instead (create, Dialog.dispatchOnCreate, onPrepareDialog, show), as a device does.
 */
package com.belralin.host;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

@Implements(Activity.class)
public class ShadowFrameworkShowDialog extends ShadowActivity {
  @RealObject Activity real;

  @Implementation
  @Override
  protected boolean showDialog(int id, android.os.Bundle args) {
    return Reflector.reflector(ActivityDirect.class, real).showDialog(id, args);
  }

  @ForType(Activity.class)
  interface ActivityDirect {
    @Direct
    boolean showDialog(int id, android.os.Bundle args);
  }
}
