/*
 * Stand-in for the native window layer of the toolkit (libnawt.so).
 *
 * It hands out ids for windows and pixmaps and keeps what Java reads back or asks about later:
 * each window's parent, bounds, visibility, stacking, decorations, title and icon, each
 * pixmap's size, and which window has the input focus. It draws nothing. A change of focus is
 * reported back to the widgets the way the window system reports it: a focus-out event for the
 * window that loses the focus and a focus-in event for the one that gets it, put on their
 * queues through the toolkit's entry for native events.
 *
 * It also plays the window manager's part of telling a listener about the windows it manages:
 * the top-level windows that are neither override-redirect nor save-under (menus), from the time
 * they are first shown until they are disposed, with their titles, icons and focus.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FOCUS_GAINED 1004
#define FOCUS_LOST 1005
#define NOTIFY_NONLINEAR 3

typedef struct {
    int used;
    int pixmap;             /* 1 for a pixmap, 0 for a window */
    int parent;             /* id of the parent window, 0 for the root */
    int x, y, w, h;
    int visible, saveUnder, overrideRedirect;
    int stack;              /* place among the siblings, higher is on top */
    int decorations;
    int icon, mask;         /* the 16 pixel icon's pixmap and mask */
    char *title;
    int managed;            /* shown once and managed by the window manager */
    jweak widget;
} Res;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Res *res = NULL;
static int nres = 0;
static int stackTop = 0, stackBottom = 0;
static int pointerX = 0, pointerY = 0;
static jweak focusWidget = NULL;

static jfieldID xidID;
static jmethodID getTargetID;
static jclass queueClass;
static jmethodID queueEventID;
static jclass focusEventClass;
static jmethodID focusEventInitID;

/* the window manager's reports, as NWindowManager numbers them */
#define WM_CREATE 0
#define WM_DESTROY 1
#define WM_TITLE 2
#define WM_ICON 3
#define WM_FOCUS_IN 4
#define WM_FOCUS_OUT 5

static int wmReports = 0;
static jclass wmClass;
static jmethodID wmEventID;

/* Hands out the next id; ids start at 1, 0 being the root (or none). */
static int newRes(int pixmap)
{
    Res *r;
    pthread_mutex_lock(&lock);
    res = realloc(res, (nres + 1) * sizeof(Res));
    r = &res[nres++];
    memset(r, 0, sizeof(Res));
    r->used = 1;
    r->pixmap = pixmap;
    pthread_mutex_unlock(&lock);
    return nres;
}

/* The record of id, NULL if there is none. Callers hold the lock. */
static Res *getRes(int id)
{
    return (id > 0 && id <= nres && res[id - 1].used) ? &res[id - 1] : NULL;
}

static int widgetId(JNIEnv *env, jobject widget)
{
    return (widget == NULL) ? 0 : (*env)->GetIntField(env, widget, xidID);
}

#define WITH_RES(env, widget, r) \
    Res *r; \
    pthread_mutex_lock(&lock); \
    if ((r = getRes(widgetId(env, widget))) != NULL)
#define END_RES pthread_mutex_unlock(&lock)

/* The id of the top-level window that holds window id, 0 if there is none. Callers hold the lock. */
static int topOf(int id)
{
    Res *r;
    while ((r = getRes(id)) != NULL && getRes(r->parent) != NULL)
        id = r->parent;
    return (r == NULL) ? 0 : id;
}

/* Reports to the window manager's listener once one has asked; callers don't hold the lock. */
static void wmEvent(JNIEnv *env, int what, int id, const char *title, int icon, int mask)
{
    jstring t;
    if (!wmReports)
        return;
    t = (title == NULL) ? NULL : (*env)->NewStringUTF(env, title);
    (*env)->CallStaticVoidMethod(env, wmClass, wmEventID, what, id, t, icon, mask);
}

/* A report about the managed window id, if it is one; callers don't hold the lock. */
static void wmWindowEvent(JNIEnv *env, int what, int id)
{
    Res *r;
    char *title = NULL;
    int managed = 0, icon = 0, mask = 0;
    pthread_mutex_lock(&lock);
    if ((r = getRes(id)) != NULL && r->managed) {
        managed = 1;
        title = (r->title == NULL) ? NULL : strdup(r->title);
        icon = r->icon;
        mask = r->mask;
    }
    pthread_mutex_unlock(&lock);
    if (managed)
        wmEvent(env, what, id, title, icon, mask);
    free(title);
}

static void queueFocusEvent(JNIEnv *env, jobject widget, int id)
{
    jobject evt = (*env)->NewObject(env, focusEventClass, focusEventInitID, id, NOTIFY_NONLINEAR,
                                    JNI_FALSE);
    (*env)->CallStaticVoidMethod(env, queueClass, queueEventID, widget, evt);
}

/* Gives the focus to widget: the widget that had it gets a focus-out event, widget a focus-in. */
static void setFocus(JNIEnv *env, jobject widget)
{
    jobject old = NULL;
    int oldTop, newTop;
    pthread_mutex_lock(&lock);
    if (focusWidget != NULL) {
        old = (*env)->NewLocalRef(env, focusWidget);
        if (old != NULL && (*env)->IsSameObject(env, old, widget)) {
            pthread_mutex_unlock(&lock);
            return;
        }
        (*env)->DeleteWeakGlobalRef(env, focusWidget);
    }
    focusWidget = (*env)->NewWeakGlobalRef(env, widget);
    oldTop = topOf(widgetId(env, old));
    newTop = topOf(widgetId(env, widget));
    pthread_mutex_unlock(&lock);
    if (old != NULL)
        queueFocusEvent(env, old, FOCUS_LOST);
    queueFocusEvent(env, widget, FOCUS_GAINED);
    if (oldTop != newTop) {
        wmWindowEvent(env, WM_FOCUS_OUT, oldTop);
        wmWindowEvent(env, WM_FOCUS_IN, newTop);
    }
}

/* ---- NWidget ---- */

/* The package of class cls as JNI writes it, "a/b/", in a new string. */
static char *packageOf(JNIEnv *env, jclass cls)
{
    jmethodID getName = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cls), "getName",
                                            "()Ljava/lang/String;");
    jstring name = (*env)->CallObjectMethod(env, cls, getName);
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    char *pkg = strdup(s), *p;
    (*env)->ReleaseStringUTFChars(env, name, s);
    for (p = pkg; *p; p++)
        if (*p == '.')
            *p = '/';
    p = strrchr(pkg, '/');
    p[1] = 0;
    return pkg;
}

/* The widget classes of the toolkit are all in NWidget's package. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_initIDs(JNIEnv *env, jclass cls)
{
    char *pkg = packageOf(env, cls);
    char name[512];
    xidID = (*env)->GetFieldID(env, cls, "xid", "I");
    getTargetID = (*env)->GetMethodID(env, cls, "getTarget", "()Ljava/awt/Component;");
    snprintf(name, sizeof name, "%sQueueItem", pkg);
    queueClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, name));
    snprintf(name, sizeof name, "(L%sNWidget;L%sQueueItem;)V", pkg, pkg);
    queueEventID = (*env)->GetStaticMethodID(env, queueClass, "queueEvent", name);
    snprintf(name, sizeof name, "%sNWidgetFocusEvent", pkg);
    focusEventClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, name));
    focusEventInitID = (*env)->GetMethodID(env, focusEventClass, "<init>", "(IIZ)V");
    free(pkg);
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinCreate(JNIEnv *env, jobject self,
    jobject parent, jint x, jint y, jint w, jint h, jboolean saveUnder)
{
    int id = newRes(0);
    int parentId = widgetId(env, parent);
    Res *r;
    pthread_mutex_lock(&lock);
    r = getRes(id);
    r->parent = parentId;
    r->x = x; r->y = y; r->w = w; r->h = h;
    r->saveUnder = saveUnder;
    r->stack = ++stackTop;
    r->widget = (*env)->NewWeakGlobalRef(env, self);
    pthread_mutex_unlock(&lock);
    (*env)->SetIntField(env, self, xidID, id);
}

/* ids holds the windows of one parent from the bottom of the stack to the top. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinRestack(JNIEnv *env, jobject self,
    jintArray ids)
{
    jint *p;
    jsize i, n;
    Res *r;
    if (ids == NULL)
        return;
    n = (*env)->GetArrayLength(env, ids);
    p = (*env)->GetIntArrayElements(env, ids, NULL);
    pthread_mutex_lock(&lock);
    for (i = 0; i < n; i++)
        if ((r = getRes(p[i])) != NULL)
            r->stack = i + 1;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, ids, p, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinSetBounds(JNIEnv *env, jobject self,
    jint x, jint y, jint w, jint h)
{
    WITH_RES(env, self, r) {
        r->x = x; r->y = y; r->w = w; r->h = h;
    }
    END_RES;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinDispose(JNIEnv *env, jobject self)
{
    int id = widgetId(env, self);
    wmWindowEvent(env, WM_DESTROY, id);
    WITH_RES(env, self, r) {
        free(r->title);
        (*env)->DeleteWeakGlobalRef(env, r->widget);
        r->used = 0;
        if (focusWidget != NULL && (*env)->IsSameObject(env, focusWidget, self)) {
            (*env)->DeleteWeakGlobalRef(env, focusWidget);
            focusWidget = NULL;
        }
    }
    END_RES;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinSetVisible(JNIEnv *env, jobject self,
    jboolean b)
{
    int shown = 0;
    WITH_RES(env, self, r) {
        r->visible = b;
        if (b && !r->managed && !r->pixmap && r->parent == 0 && !r->overrideRedirect
            && !r->saveUnder)
            r->managed = shown = 1;
    }
    END_RES;
    if (shown)
        wmWindowEvent(env, WM_CREATE, widgetId(env, self));
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinShowModal(JNIEnv *env, jobject self)
{
    WITH_RES(env, self, r) {
        r->visible = 1;
        r->stack = ++stackTop;
    }
    END_RES;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinFront(JNIEnv *env, jobject self,
    jboolean b)
{
    WITH_RES(env, self, r) {
        r->stack = b ? ++stackTop : --stackBottom;
    }
    END_RES;
}

/* Colours and cursors: this stand-in draws nothing, so it keeps none. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinBackground(JNIEnv *env, jobject self,
    jobject color) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinFocus(JNIEnv *env, jobject self)
{
    setFocus(env, self);
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinSetCursor(JNIEnv *env, jobject self,
    jint type, jobject cursor) { }

/* The pointer's position on the root window goes to args[0] and args[1]. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWidget_XwinQueryPointer(JNIEnv *env,
    jobject self, jintArray args)
{
    jint p[2];
    p[0] = pointerX;
    p[1] = pointerY;
    (*env)->SetIntArrayRegion(env, args, 0, 2, p);
}

/* ---- NFrameWidget ---- */

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NFrameWidget_XwinSetIconImage(JNIEnv *env,
    jobject self, jint icon, jint icon32, jint mask, jint mask32)
{
    WITH_RES(env, self, r) {
        r->icon = icon;
        r->mask = mask;
    }
    END_RES;
    wmWindowEvent(env, WM_ICON, widgetId(env, self));
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NFrameWidget_XwinSetTitle(JNIEnv *env,
    jobject self, jbyteArray bytes, jboolean iconifiable)
{
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *title = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) title);
    title[n] = 0;
    WITH_RES(env, self, r) {
        free(r->title);
        r->title = title;
        title = NULL;
    }
    END_RES;
    free(title);
    wmWindowEvent(env, WM_TITLE, widgetId(env, self));
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NFrameWidget_changeActivePointerGrab(JNIEnv *env,
    jobject self, jint cursorType) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NFrameWidget_XwinSetVisible(JNIEnv *env,
    jobject self, jboolean b)
{
    Java_com_novell_awt_nawt_NWidget_XwinSetVisible(env, self, b);
}

/* ---- NWindowManager ---- */

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWindowManager_setWindowDecorations(JNIEnv *env,
    jclass cls, jobject widget, jint decorations)
{
    WITH_RES(env, widget, r) {
        r->decorations = decorations;
    }
    END_RES;
}

JNIEXPORT jint JNICALL Java_com_novell_awt_nawt_NWindowManager_XgetDecorations(JNIEnv *env,
    jclass cls, jobject widget)
{
    int decorations = 0;
    WITH_RES(env, widget, r) {
        decorations = r->decorations;
    }
    END_RES;
    return decorations;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWindowManager_setOverrideRedirect(JNIEnv *env,
    jclass cls, jobject widget, jboolean b)
{
    WITH_RES(env, widget, r) {
        r->overrideRedirect = b;
    }
    END_RES;
}

/* From now on the window manager reports to NWindowManager, first the windows it manages. */
JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NWindowManager_XreportWindows(JNIEnv *env,
    jclass cls)
{
    int i, n = nres;
    if (!wmReports) {
        wmClass = (*env)->NewGlobalRef(env, cls);
        wmEventID = (*env)->GetStaticMethodID(env, cls, "wmEvent", "(IILjava/lang/String;II)V");
        wmReports = 1;
    }
    for (i = 1; i <= n; i++)
        wmWindowEvent(env, WM_CREATE, i);
}

/* ---- NToolkit ---- */

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NToolkit_sync(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL Java_com_novell_awt_nawt_NToolkit_XcreatePixmap(JNIEnv *env, jclass cls,
    jint drawable, jintArray argb, jint w, jint h, jboolean mask)
{
    int id = newRes(1);
    Res *r;
    pthread_mutex_lock(&lock);
    r = getRes(id);
    r->w = w;
    r->h = h;
    pthread_mutex_unlock(&lock);
    return id;
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NToolkit_freeNativePixmap(JNIEnv *env,
    jobject self, jint pixmap)
{
    Res *r;
    pthread_mutex_lock(&lock);
    if ((r = getRes(pixmap)) != NULL && r->pixmap)
        r->used = 0;
    pthread_mutex_unlock(&lock);
}

/* ---- NGraphics: drawing, which this stand-in leaves out ---- */

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawLine(JNIEnv *env, jobject self,
    jint x1, jint y1, jint x2, jint y2) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XfillRect(JNIEnv *env, jobject self,
    jint x, jint y, jint w, jint h) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawArc(JNIEnv *env, jobject self,
    jint x, jint y, jint w, jint h, jint start, jint arc, jboolean fill) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawRoundRect(JNIEnv *env,
    jobject self, jint x, jint y, jint w, jint h, jint arcW, jint arcH, jboolean fill) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawPoly(JNIEnv *env, jobject self,
    jintArray xs, jintArray ys, jint n, jboolean close, jboolean fill) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawString(JNIEnv *env, jobject self,
    jbyteArray utf8, jint x, jint y) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XdrawImage(JNIEnv *env, jobject self,
    jintArray argb, jint w, jint h, jint x, jint y, jint dw, jint dh) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGraphics_XcopyArea(JNIEnv *env, jobject self,
    jint x, jint y, jint w, jint h, jint dx, jint dy) { }

/* ---- NGIFAcceleratorLoops: blits, which this stand-in leaves out ---- */

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGIFAcceleratorLoops_LUTxparToIndexed(JNIEnv *env,
    jclass cls, jobject src, jobject dst, jint xorpix, jint andpix) { }

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGIFAcceleratorLoops_LUTxparToIntBgr(JNIEnv *env,
    jclass cls, jobject src, jobject dst, jint xorpix, jint andpix) { }

/* ---- NGlobalCursorManager ---- */

static jfieldID pointXID, pointYID;

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGlobalCursorManager_cacheInit(JNIEnv *env,
    jclass cls)
{
    jclass point = (*env)->FindClass(env, "java/awt/Point");
    pointXID = (*env)->GetFieldID(env, point, "x", "I");
    pointYID = (*env)->GetFieldID(env, point, "y", "I");
}

JNIEXPORT void JNICALL Java_com_novell_awt_nawt_NGlobalCursorManager_getCursorPos(JNIEnv *env,
    jobject self, jobject p)
{
    (*env)->SetIntField(env, p, pointXID, pointerX);
    (*env)->SetIntField(env, p, pointYID, pointerY);
}

/* The component of the deepest shown window under the pointer (the topmost one among equals). */
JNIEXPORT jobject JNICALL
Java_com_novell_awt_nawt_NGlobalCursorManager_findHeavyweightUnderCursor(JNIEnv *env, jobject self)
{
    int i, best = -1, bestDepth = -1;
    jobject widget = NULL;
    pthread_mutex_lock(&lock);
    for (i = 0; i < nres; i++) {
        Res *r = &res[i], *a;
        int x = 0, y = 0, depth = 0, shown = 1;
        if (!r->used || r->pixmap)
            continue;
        for (a = r; a != NULL; a = getRes(a->parent), depth++) {
            x += a->x;
            y += a->y;
            shown = shown && a->visible;
        }
        if (shown && pointerX >= x && pointerX < x + r->w && pointerY >= y && pointerY < y + r->h
            && (depth > bestDepth || (depth == bestDepth && r->stack > res[best].stack))) {
            best = i;
            bestDepth = depth;
        }
    }
    if (best >= 0)
        widget = (*env)->NewLocalRef(env, res[best].widget);
    pthread_mutex_unlock(&lock);
    return (widget == NULL) ? NULL : (*env)->CallObjectMethod(env, widget, getTargetID);
}

JNIEXPORT jobject JNICALL Java_com_novell_awt_nawt_NGlobalCursorManager_findComponentAt(
    JNIEnv *env, jobject self, jobject container, jint x, jint y)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, container),
                                      "findComponentAt", "(II)Ljava/awt/Component;");
    return (*env)->CallObjectMethod(env, container, m, x, y);
}

JNIEXPORT jobject JNICALL Java_com_novell_awt_nawt_NGlobalCursorManager_getLocationOnScreen(
    JNIEnv *env, jobject self, jobject comp)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, comp),
                                      "getLocationOnScreen", "()Ljava/awt/Point;");
    return (*env)->CallObjectMethod(env, comp, m);
}

/* ---- for the taskbar's SysMenu (sysmenu.c) ---- */

/* Reports an application starting or ending, what being the report's number. */
void nawtReportApp(JNIEnv *env, int what, int procid)
{
    wmEvent(env, what, procid, NULL, 0, 0);
}

int nawtWidgetId(JNIEnv *env, jobject widget)
{
    return widgetId(env, widget);
}

/* Gives the focus to the widget of window id, if it has one. */
void nawtFocusWindow(JNIEnv *env, int id)
{
    jobject widget = NULL;
    Res *r;
    pthread_mutex_lock(&lock);
    if ((r = getRes(id)) != NULL && !r->pixmap)
        widget = (*env)->NewLocalRef(env, r->widget);
    pthread_mutex_unlock(&lock);
    if (widget != NULL)
        setFocus(env, widget);
}

void nawtHideWindow(int id)
{
    Res *r;
    pthread_mutex_lock(&lock);
    if ((r = getRes(id)) != NULL)
        r->visible = 0;
    pthread_mutex_unlock(&lock);
}

int nawtPixmapWidth(int id)
{
    Res *r;
    int w = 0;
    pthread_mutex_lock(&lock);
    if ((r = getRes(id)) != NULL && r->pixmap)
        w = r->w;
    pthread_mutex_unlock(&lock);
    return w;
}
