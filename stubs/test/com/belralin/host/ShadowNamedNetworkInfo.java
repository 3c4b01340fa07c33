/*
 * Host part (not the program's): a device names its networks ("WIFI", "MOBILE"), which
 * Robolectric's network records leave empty; this shadow gives them the name of their type.
 */
package com.belralin.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
  @RealObject private NetworkInfo real;

  @Implementation
  protected String getTypeName() {
    String name = ReflectionHelpers.getField(real, "mTypeName");
    if (name != null) return name;
    return real.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
  }
}
