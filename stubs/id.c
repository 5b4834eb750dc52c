/* Stand-in for the native library id, the logger: once started, one line per request. */
#include <jni.h>
#include <stdio.h>

static int started;

JNIEXPORT void JNICALL Java_com_dranerex_logbook_LogbookApp_start_1logger(JNIEnv *env, jclass cls) {
  started = 1;
}

void logbook_log(const char *path, int status) {
  if (started) {
    fprintf(stderr, "logbook: %s %d\n", path, status);
  }
}
