/*
 * Exercises the logbook app under Robolectric: the activity's WebView setup and delayed first
 * load, intent-driven navigation, link routing through the WebView client, and the service's
 * restart mode. The launch test also makes real HTTP requests to a server it expects on localhost
 * port 18095, polling until that server answers.
 */
package com.dranerex.logbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LogbookTest {
  /**
   * Base of every expected URL; its host and port must match what LogbookWebViewClient keeps
   * inside the WebView.
   */
  private static final String APP = "http://localhost:18095/app/";

  /**
   * Reads the whole response as UTF-8; a missing page makes openStream throw
   * FileNotFoundException.
   */
  private static String get(String path) throws IOException {
    return new String(new URL(APP + path).openStream().readAllBytes(), "UTF-8");
  }

  @Test
  public void launch() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView view = activity.findViewById(R.id.webView);
    assertFalse(activity.getActionBar().isShowing());
    assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getDomStorageEnabled());
    // Nothing is loaded until the main looper runs, so the URL is checked both before and after
    // idling one second.
    assertNull(shadowOf(view).getLastLoadedUrl());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(APP + "launch", shadowOf(view).getLastLoadedUrl());

    String page = null;
    // Retries up to 100 times, 100 ms apart (about ten seconds), while the server is not yet
    // accepting connections; if every try fails, page stays null.
    for (int i = 0; i < 100 && page == null; i++) {
      try {
        page = get("launch");
      } catch (IOException notYet) {
        Thread.sleep(100);
      }
    }
    assertTrue(page.contains("<h1>Logbook</h1>"));
    assertThrows(FileNotFoundException.class, () -> get("missing"));
  }

  @Test
  public void newIntentLoadsItsPath() {
    WebView view = Robolectric.buildActivity(MainActivity.class).setup()
        .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("logbook:/entries"))).get().findViewById(R.id.webView);
    assertEquals(APP + "entries", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void linksOutsideTheLogbookOpenOutsideTheApp() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView view = activity.findViewById(R.id.webView);
    assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, APP + "entries"));
    // An in-app URL starts no activity, while an external one starts an ACTION_VIEW intent
    // carrying that URL.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/"));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " https://example.org/", started.getAction() + " " + started.getData());
  }

  @Test
  public void serviceIsSticky() {
    LogbookProcess process = Robolectric.buildService(LogbookProcess.class).create().get();
    assertEquals(Service.START_STICKY, process.onStartCommand(new Intent(), 0, 1));
  }
}
