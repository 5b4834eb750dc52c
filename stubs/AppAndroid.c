/* Stand-in for the native library AppAndroid, the logbook: serves GET /app/<path> from
 * <files>/data/com.dranerex.logbook/static/ on 127.0.0.1:18095, logging through id. */
#include <fcntl.h>
#include <jni.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

void logbook_log(const char *path, int status);

static char base[4096];

static void *serve(void *s) {
  char req[4096], buf[8192];
  for (int c; (c = accept((int) (long) s, NULL, NULL)) >= 0; close(c)) {
    ssize_t n = read(c, req, sizeof req - 1);
    char *path = n > 0 ? (req[n] = 0, strchr(req, ' ')) : NULL;
    if (path == NULL || strtok(++path, " ") == NULL) {
      continue;
    }
    int code = strstr(path, "..") ? 403 : 404, fd = -1;
    struct stat st;
    if (code == 404 && strncmp(req, "GET /app/", 9) == 0) {
      snprintf(buf, sizeof buf, "%s/data/com.dranerex.logbook/static/%s", base, path + 5);
      fd = open(buf, O_RDONLY);
      code = fd >= 0 && fstat(fd, &st) == 0 && S_ISREG(st.st_mode) ? 200 : 404;
    }
    logbook_log(path, code);
    dprintf(c, "HTTP/1.0 %d\r\n\r\n", code);
    while (code == 200 && (n = read(fd, buf, sizeof buf)) > 0) {
      write(c, buf, n);
    }
    close(fd);
  }
  return NULL;
}

JNIEXPORT void JNICALL Java_com_dranerex_logbook_LogbookApp_startLogbook(JNIEnv *env, jclass cls) {
  static int serving;
  jclass at = (*env)->FindClass(env, "android/app/ActivityThread");
  jobject o = (*env)->CallStaticObjectMethod(env, at,
      (*env)->GetStaticMethodID(env, at, "currentApplication", "()Landroid/app/Application;"));
  o = (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env,
      (*env)->GetObjectClass(env, o), "getFilesDir", "()Ljava/io/File;"));
  o = (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env,
      (*env)->GetObjectClass(env, o), "getPath", "()Ljava/lang/String;"));
  const char *dir = (*env)->GetStringUTFChars(env, o, NULL);
  snprintf(base, sizeof base, "%s", dir);
  (*env)->ReleaseStringUTFChars(env, o, dir);
  struct sockaddr_in addr = {AF_INET, htons(18095), {htonl(INADDR_LOOPBACK)}};
  int s = __sync_fetch_and_add(&serving, 1) ? -1 : socket(AF_INET, SOCK_STREAM, 0), on = 1;
  pthread_t t;
  if (s >= 0 && setsockopt(s, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on) == 0
      && bind(s, (struct sockaddr *) &addr, sizeof addr) == 0 && listen(s, 16) == 0) {
    pthread_create(&t, NULL, serve, (void *) (long) s);
  }
}
