/*
 * An Android service that is started but never bound. On each start command it calls the two
 * native entry points in order: the logger setup first, then the main logbook call. It logs before
 * and after those calls.
 */
package com.dranerex.logbook;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class LogbookProcess extends Service {
  public LogbookProcess() {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i("LogbookProcess", "start process");
    LogbookApp.start_logger();
    LogbookApp.startLogbook();
    Log.i("LogbookProcess", "started process");

    // START_STICKY asks the system to recreate the service if it is killed, which runs both native
    // calls again.
    return START_STICKY;
  }


  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
