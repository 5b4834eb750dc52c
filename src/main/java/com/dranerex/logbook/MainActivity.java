/*
 * Refreshes web assets from a zip bundled with the app and starts the native code once per process
 * on a pool thread. It then shows a WebView that loads pages from port 18095 on localhost. The
 * static executor field keeps the native start from repeating when the activity is recreated. The
 * first page load is posted one second after setup, with no signal from the native side. Later
 * intents reuse the same WebView and load the app page that matches the intent's path.
 */
package com.dranerex.logbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity {

  private LogbookProcess process;
  /**
   * Static, so it outlives activity instances in the process; null means the native start has not
   * been queued yet.
   */
  private static ExecutorService executor;

  /**
   * Deletes the top-level entries of files/data/com.dranerex.logbook/static, then unpacks
   * static.zip from assets. Entry names become paths relative to that base directory.
   */
  void setupAssets() {
    // Entry names from the zip are appended directly to this base, so they must be relative paths
    // with '/' separators.
    String basePath = getFilesDir().getPath() + "/data/com.dranerex.logbook/";

    try {
      File staticPath = new File(basePath + "static");
      // Nothing is deleted when static is missing or is not a directory.
      if (staticPath.isDirectory()) {
        String[] children = staticPath.list();
        for (int i = 0; i < children.length; i++) {
          new File(staticPath, children[i]).delete();
        }
      }

      InputStream is = getAssets().open("static.zip");
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
      ZipEntry e;
      byte[] buffer = new byte[1024];
      while ((e = zis.getNextEntry()) != null) {
        String path = e.getName();

        // A file entry is written without creating its parent, so its folder must already exist or
        // be listed earlier in the zip.
        if (e.isDirectory()) {
          new File(basePath + path).mkdirs();
          continue;
        }

        FileOutputStream fout = new FileOutputStream(basePath + path);
        int count;
        // read returns -1 at the end of the current entry, not the whole archive, so each file
        // gets only its own bytes.
        while ((count = zis.read(buffer)) != -1) {
          fout.write(buffer, 0, count);
        }
        fout.close();
        zis.closeEntry();
      }

      zis.close();
    } catch (IOException e) {
      // Any I/O failure, including a missing static.zip, aborts onCreate as an unchecked
      // exception.
      throw new RuntimeException(e);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getActionBar().hide();

    setContentView(R.layout.activity_main);

    setupAssets();
    // A recreated activity finds the pool already set and skips a second native start.
    if (executor == null) {
      executor = Executors.newFixedThreadPool(2);
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              LogbookApp.start_logger();
              Log.i("Logbook", "run start");
              LogbookApp.startLogbook();
              Log.i("Logbook", "run ended");
            }
          });
    }
    Log.i("Logbook", "executing");


    final WebView view = findViewById(R.id.webView);
    WebSettings webSettings = view.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setNeedInitialFocus(true);

    webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    view.setWebViewClient(new LogbookWebViewClient());

    final Handler handler = new Handler(Looper.getMainLooper());
    // Load the launch page after a one-second delay.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        view.loadUrl("http://localhost:18095/app/launch");
      }
    }, 1000);

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    URI intentUri = URI.create(intent.toUri(0));
    Log.i("Logbook", "intent url open http://localhost:18095/app" + intentUri.getPath());
    final WebView view = findViewById(R.id.webView);
    view.loadUrl("http://localhost:18095/app" + intentUri.getPath());
  }
}
