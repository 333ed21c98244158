/*
 * Stand-in for the native side of the taskbar's SysMenu (part of libnawt.so).
 *
 * A Java program is started as a new JVM on this machine, through the host class that loads the
 * toolkit first, and reported to the window manager's listener as an application starting and,
 * when its process ends, ending; a console command runs in the local shell. The taskbar's running flag and its
 * window id are kept here; hiding the taskbar and focusing a window go to the window records of
 * nawt.c.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

#define APP_STARTING 6
#define APP_ENDING 7

int nawtWidgetId(JNIEnv *env, jobject widget);
void nawtFocusWindow(JNIEnv *env, int id);
void nawtHideWindow(int id);
int nawtPixmapWidth(int id);
void nawtReportApp(JNIEnv *env, int what, int procid);

static int taskbarRunning = 0;
static int taskbarId = 0;
static JavaVM *vm;

static void *reap(void *pid)
{
    waitpid((pid_t) (long) pid, NULL, 0);
    return NULL;
}

/* Waits for a started program, then reports that it ended. */
static void *reapApp(void *pid)
{
    JNIEnv *env;
    waitpid((pid_t) (long) pid, NULL, 0);
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == 0) {
        nawtReportApp(env, APP_ENDING, (int) (long) pid);
        (*env)->ExceptionClear(env);
        (*vm)->DetachCurrentThread(vm);
    }
    return NULL;
}

/* Waits for the child in a thread of its own, so it leaves no zombie behind. */
static void reapLater(pid_t pid, void *(*wait)(void *))
{
    pthread_t t;
    if (pthread_create(&t, NULL, wait, (void *) (long) pid) == 0)
        pthread_detach(t);
}

/* The JVM's system property name as a new C string, NULL when it is not set. */
static char *property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    const char *s;
    char *copy;
    if (value == NULL)
        return NULL;
    s = (*env)->GetStringUTFChars(env, value, NULL);
    copy = strdup(s);
    (*env)->ReleaseStringUTFChars(env, value, s);
    return copy;
}

static char *concat(const char *a, const char *b)
{
    char *s = malloc(strlen(a) + strlen(b) + 1);
    strcpy(s, a);
    strcat(s, b);
    return s;
}

/*
 * Starts program (a class name, then its arguments, separated by spaces) in a new JVM with this one's
 * class path, library path and toolkit, without waiting for it (the taskbar never waits). Returns
 * the new process's id, -1 if it could not be started.
 */
JNIEXPORT jint JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_executeJavaClass(JNIEnv *env,
    jclass cls, jint waitBit, jstring program)
{
    char *home = property(env, "java.home");
    char *classPath = property(env, "java.class.path");
    char *libPath = property(env, "java.library.path");
    char *toolkit = property(env, "awt.toolkit");
    const char *p = (*env)->GetStringUTFChars(env, program, NULL);
    char *words = strdup(p);
    char *argv[64], *w;
    int argc = 0;
    pid_t pid;

    (*env)->ReleaseStringUTFChars(env, program, p);
    argv[argc++] = concat(home, "/bin/java");
    argv[argc++] = "-cp";
    argv[argc++] = classPath ? classPath : ".";
    argv[argc++] = concat("-Djava.library.path=", libPath ? libPath : "");
    if (toolkit != NULL)
        argv[argc++] = concat("-Dawt.toolkit=", toolkit);
    argv[argc++] = "--add-exports";
    argv[argc++] = "java.desktop/java.awt.peer=ALL-UNNAMED";
    argv[argc++] = "--add-exports";
    argv[argc++] = "java.desktop/sun.awt=ALL-UNNAMED";
    argv[argc++] = "--add-exports";
    argv[argc++] = "java.desktop/sun.awt.image=ALL-UNNAMED";
    argv[argc++] = "host.Host";
    for (w = strtok(words, " \t"); w != NULL && argc < 63; w = strtok(NULL, " \t"))
        argv[argc++] = w;
    argv[argc] = NULL;

    pid = fork();
    if (pid == 0) {
        execv(argv[0], argv);
        _exit(127);
    }
    if (pid < 0)
        return -1;
    nawtReportApp(env, APP_STARTING, pid);
    (*env)->GetJavaVM(env, &vm);
    reapLater(pid, reapApp);
    return pid;
}

/* Runs the command in the local shell, without waiting for it. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_execConsoleCommand(JNIEnv *env,
    jclass cls, jbyteArray command)
{
    jsize n = (*env)->GetArrayLength(env, command);
    char *cmd = malloc(n + 1);
    pid_t pid;
    (*env)->GetByteArrayRegion(env, command, 0, n, (jbyte *) cmd);
    cmd[n] = 0;
    pid = fork();
    if (pid == 0) {
        execl("/bin/sh", "sh", "-c", cmd, (char *) NULL);
        _exit(127);
    }
    free(cmd);
    if (pid > 0)
        reapLater(pid, reap);
}

/* Ends the GUI, which here is this JVM. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_terminateGUI(JNIEnv *env,
    jclass cls)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    (*env)->CallStaticVoidMethod(env, system, (*env)->GetStaticMethodID(env, system, "exit", "(I)V"), 0);
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_sendWindowFocus(JNIEnv *env,
    jclass cls, jint id)
{
    nawtFocusWindow(env, id);
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_hideTaskbar(JNIEnv *env,
    jclass cls)
{
    nawtHideWindow(taskbarId);
}

JNIEXPORT jboolean JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_isTaskbarRunning(JNIEnv *env,
    jclass cls)
{
    return taskbarRunning;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_setTaskbarRunning(JNIEnv *env,
    jclass cls, jboolean running)
{
    taskbarRunning = running;
}

/* The window id of the taskbar's widget, which is also kept as the taskbar's window. */
JNIEXPORT jint JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_getTaskbarWidgetID(JNIEnv *env,
    jclass cls, jobject widget)
{
    taskbarId = nawtWidgetId(env, widget);
    return taskbarId;
}

JNIEXPORT jint JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_getPixmapWidth(JNIEnv *env,
    jclass cls, jint pixmap)
{
    return nawtPixmapWidth(pixmap);
}

/* Drawing, which this stand-in leaves out. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_taskbar_SysMenu_drawPixmap(JNIEnv *env,
    jclass cls, jobject widget, jint x, jint y, jint pixmap, jint mask)
{
}
