/*
 * Declares a service that offers no binding: onBind always returns null.
 */
package com.belralin.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransferService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
