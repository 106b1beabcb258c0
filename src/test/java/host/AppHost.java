package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host part of Android that Robolectric leaves out: starts the app from its manifest's launcher intent, keeps a
 * back stack of the activities it starts (results handed back on finish), and lets a user drive it by steps.
 * Steps (one a line): {@code type ID|LABEL TEXT} (a label matched however it is spaced), {@code click ID|TEXT}
 * ({@code ID#N}: the N-th such view),
 * {@code item N} (a tap on row N of the visible list), {@code scroll N} (that list scrolled to row N),
 * {@code select ID N} (item N of that spinner), {@code longclick ID|TEXT} and {@code longitem N} (a long press),
 * {@code scan TEXT} (the scan screen's camera sees a QR code of that text),
 * {@code back}, {@code menu TEXT}, {@code allow} or {@code deny} (the permissions the screen asked), {@code wait [MS]},
 * {@code file PATH} (the system's picture/file picker or camera answers the pending or next request with that file);
 * after each it prints the current screen. Services the app starts run (created, started, stopped); with
 * {@code outside.location} set the device's GPS reports that position each second.
 * Run: {@code mvn -q test-compile exec:exec -Dsteps=FILE} (see README); tests use it directly
 * ({@code new AppHost(System.out).start().loginToHome()}), and tests that build screens themselves its static
 * idle, until, rows, shown and toastText.
 */
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> forResult = new ArrayDeque<>();
    private final PrintStream out;
    private int toasts;
    private Activity picking; // the screen waiting for the system picker or camera, with its request
    private ShadowActivity.IntentForResult pick;
    private String picked; // a file given before the picker was opened
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private android.location.Location position; // the device's GPS fix
    private long fixAt;
    private int starts;

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /** Starts the app as the launcher would: the manifest's MAIN/LAUNCHER activity. */
    public AppHost start() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's clock tells today (Robolectric's starts at 1970, which the framework's date pickers showed)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(Media.class, android.provider.MediaStore.AUTHORITY);
        String[] at = System.getProperty("outside.location", "").split(",");
        try { // the device's position (README: outside.location); none when unset or unreadable, as in the stand-ins
            position = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            position.setLatitude(Double.parseDouble(at[0].trim()));
            position.setLongitude(Double.parseDouble(at[1].trim()));
        } catch (RuntimeException e) {
            position = null;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch);
        settle(300);
        return this;
    }

    /** After {@link #start()}: to the home screen as the stand-in's test user, by the steps of host/login.steps
     * (README), then the organisation ({@code click 确定}) and the information domain ({@code click 东风社区}) the home
     * asks once a run (the choice stays in the app's memory). */
    public AppHost loginToHome() {
        java.util.Scanner steps = new java.util.Scanner(AppHost.class.getResourceAsStream("login.steps"), "UTF-8");
        while (steps.hasNextLine()) {
            String s = steps.nextLine().trim();
            if (!s.isEmpty() && !s.startsWith("#")) step(s);
        }
        if (find("请选择组织") != null) { click("确定"); settle(1000); }
        if (find("请选择信息域") != null) { click("东风社区"); settle(2000); }
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (reuse(cls, intent)) return;
            if (!stack.isEmpty()) stack.peek().pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.push(c);
            if (stack.size() > 1) shadowOf(c.get()).setIsTaskRoot(false); // as on a device: back then finishes it
            c.setup();
        } catch (ClassNotFoundException e) {
            out.println("! no class for " + intent.getComponent());
        }
    }

    /** A start of a screen the stack holds, as a device takes it: singleTask (or FLAG_ACTIVITY_CLEAR_TOP) finishes
     * the screens above it, singleTop (or FLAG_ACTIVITY_SINGLE_TOP) only when it is on top; it gets the intent in
     * onNewIntent and comes back (no new instance). */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            mode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean clearTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> c : stack) { // from the top
            if (c.get().getClass() == cls && !c.get().isFinishing()) { found = c; break; }
            if (!clearTop) break;
        }
        if (found == null || !(clearTop || singleTop)) return false;
        if (!forResult.isEmpty()) forResult.pop(); // pushed for this start, which makes no new screen
        while (stack.peek() != found) {
            stack.pop().pause().stop().destroy();
            if (!forResult.isEmpty()) forResult.pop();
        }
        found.newIntent(intent);
        if (!found.get().isFinishing()) found.restart().resume();
        return true;
    }

    /** Runs the main looper for about ms milliseconds, letting background work (network) post back, and follows
     * the activities that were started or finished meanwhile. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock goes on as time passes
            follow();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (int guard = 0; guard < 20; guard++) {
            ShadowActivity.IntentForResult r = shadowOf(app).getNextStartedActivityForResult();
            Intent next = r == null ? null : r.intent;
            if (next != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    continue; // the system's permission dialog: answered by the allow and deny steps
                }
                if (next.getComponent() == null && picker(next) != null) {
                    picking = current();
                    pick = r;
                    out.println("  (system picker or camera waits: file PATH)");
                    if (picked != null) answerPicker(picked);
                    continue;
                }
                if (next.getComponent() == null) {
                    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
                    if (found.isEmpty()) { out.println("! nothing handles " + next); continue; }
                    next.setClassName(app, found.get(0).activityInfo.name);
                }
                if (r.requestCode >= 0) forResult.push(next); else forResult.push(new Intent());
                open(next);
                continue;
            }
            ActivityController<? extends Activity> top = stack.peek();
            if (top != null && (top.get().isFinishing() || tabFinished(top.get()))) {
                finishTop();
                continue;
            }
            break;
        }
        while (stack.size() > 1 && stack.peekLast().get().isFinishing()) {
            stack.removeLast().pause().stop().destroy();
        }
        for (Intent s; (s = shadowOf(app).getNextStoppedService()) != null; ) {
            org.robolectric.android.controller.ServiceController<?> c = s.getComponent() == null ? null : services.remove(s.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) runService(s);
        if (position != null && android.os.SystemClock.elapsedRealtime() - fixAt >= 1000) { // the GPS reports the position each second
            fixAt = android.os.SystemClock.elapsedRealtime();
            position.setTime(System.currentTimeMillis());
            position.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                    .simulateLocation(new android.location.Location(position));
        }
    }

    /** A started service runs as on a device: created on its first start, each start handed to it, a stop ends it. */
    @SuppressWarnings("unchecked")
    private void runService(Intent s) {
        if (s.getComponent() == null) return;
        org.robolectric.android.controller.ServiceController<?> c = services.get(s.getComponent().getClassName());
        try {
            if (c == null) services.put(s.getComponent().getClassName(), c = Robolectric.buildService(
                    (Class<? extends android.app.Service>) Class.forName(s.getComponent().getClassName()), s).create());
        } catch (ClassNotFoundException e) {
            out.println("! no class for " + s.getComponent());
            return;
        }
        c.withIntent(s).startCommand(0, ++starts);
    }

    /** A tab screen whose shown tab finished: on a device the tab's finish() finishes its parent (finishFromChild). */
    private static boolean tabFinished(Activity a) {
        Activity tab = a instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) a).getCurrentActivity() : null;
        return tab != null && tab.isFinishing();
    }

    private void finishTop() {
        ActivityController<? extends Activity> top = stack.pop();
        Intent request = forResult.isEmpty() ? null : forResult.pop();
        ShadowActivity done = shadowOf(top.get());
        top.pause().stop().destroy();
        ActivityController<? extends Activity> under = stack.peek();
        while (under != null && stack.size() > 1 && under.get().isFinishing()) {
            // finished while covered (a picker that opened the form and closed): gone without coming back
            stack.pop();
            if (!forResult.isEmpty()) forResult.pop();
            under.pause().stop().destroy();
            request = null;
            under = stack.peek();
        }
        if (under != null) {
            if (request != null && request.getComponent() != null) {
                shadowOf(under.get()).receiveResult(request, done.getResultCode(), done.getResultIntent());
            }
            under.restart().resume();
        }
    }

    /** A dialog whose activity has finished: its window went with the activity, as on a device. */
    private static boolean gone(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    /** The dialog on top: the last shown that still shows (one under a loading dialog that came and went). */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !gone(shown.get(i))) return shown.get(i);
        }
        return null;
    }

    private View root() {
        Dialog d = topDialog();
        if (d != null) return d.getWindow().getDecorView();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) return p.getContentView();
        Activity a = current();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The visible view with the given id or text; {@code NAME#N} is the N-th of them (from 1), as in a list. */
    public View find(String idOrText) {
        int n = 1;
        int hash = idOrText.lastIndexOf('#');
        if (hash > 0 && idOrText.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(idOrText.substring(hash + 1));
            idOrText = idOrText.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        collect(root(), idOrText, true, found);
        if (found.isEmpty()) collect(root(), idOrText, false, found);
        if (found.isEmpty()) collect(root(), idOrText.replaceAll("\\s+", ""), null, found); // a label however spaced
        return found.size() >= n ? found.get(n - 1) : null;
    }

    /** byId: by id name; false: by text; null: by text with its white space left out. */
    private void collect(View v, String key, Boolean byId, List<View> found) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        if (byId == null ? text != null && key.equals(text.replaceAll("\\s+", ""))
                : byId ? v.getId() > 0 && key.equals(name(v)) : text != null && key.equals(text.trim())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, byId, found);
        }
    }

    /** The app's own id name of the view; the window's frames (android's ids) have none. */
    private static String name(View v) {
        try {
            if ("android".equals(v.getResources().getResourcePackageName(v.getId()))) return null;
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void type(String id, String text) {
        View v = find(id);
        for (View p = v; p != null && !(v instanceof EditText); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            v = first(p, EditText.class); // a compound field (label + EditText) named by its own id or its label
        }
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + id);
        v.requestFocus(); // as the finger's tap into the field gives it
        if (v.getRootView() == current().getWindow().getDecorView()) shadowOf(current()).setCurrentFocus(v);
        ((EditText) v).setText(text);
        settle(100);
    }

    /** v or the first view of that kind inside it. */
    private static View first(View v, Class<? extends View> kind) {
        if (kind.isInstance(v) || !(v instanceof ViewGroup)) return kind.isInstance(v) ? v : null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = first(((ViewGroup) v).getChildAt(i), kind);
            if (f != null) return f;
        }
        return null;
    }

    public void click(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("nothing to click: " + idOrText);
        View hit = v;
        while (v != null && !v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v != null && v.isClickable()) {
            v.performClick(); // a view with no click listener (a tab's radio button, say) still acts on its click
        } else if (!clickRow(hit)) {
            View n = near(hit); // a compound widget (label + picker or check box) named by its id or label
            if (n == null) throw new IllegalArgumentException("not clickable: " + idOrText);
            n.performClick();
        }
        settle(300);
    }

    /** A finger's tap (down, up) on the view, or on the field inside a compound one: for screens that act on its touch. */
    public void touch(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("nothing to touch: " + idOrText);
        View f = first(v, EditText.class);
        if (f != null) v = f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle(300);
    }

    private View near(View v) {
        for (View f = inner(v); v != null && !(v instanceof AdapterView); f = inner(v)) {
            if (f != null) return f;
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return null;
    }

    private View inner(View v) {
        if (!(v instanceof ViewGroup) || v instanceof AdapterView) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            View f = c.getVisibility() != View.VISIBLE ? null : c.isClickable() ? c : inner(c);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the list row that holds the given view. */
    private boolean clickRow(View v) {
        while (v != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(v);
                // an expandable list's child listener may answer false (click not consumed) having acted on it
                return list.performItemClick(v, pos, list.getItemIdAtPosition(pos))
                        || list instanceof android.widget.ExpandableListView;
            }
            v = parent;
        }
        return false;
    }

    /** A finger's long press on the view: the first long-clickable view from it up, or the list row that holds it. */
    public void longClick(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("nothing to long-press: " + idOrText);
        View hit = v;
        while (v != null && !v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v != null && v.isLongClickable()) {
            v.performLongClick();
        } else if (!longClickRow(hit)) {
            throw new IllegalArgumentException("not long-clickable: " + idOrText);
        }
        settle(300);
    }

    /** Long-presses the list row that holds the given view, as the list takes it: its item long click listener. */
    private boolean longClickRow(View v) {
        while (v != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(v);
                return longClickRow(list, v, pos);
            }
            v = parent;
        }
        return false;
    }

    private static boolean longClickRow(AdapterView<?> list, View row, int pos) {
        if (row != null && row.isLongClickable() && row.performLongClick()) return true; // the adapter's own on the row
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        return l != null && l.onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
    }

    /** Chooses item n (from 0) of the spinner with the given id (or inside the labelled widget of that id). */
    public void select(String id, int n) {
        View v = find(id);
        if (v != null) v = first(v, android.widget.Spinner.class);
        if (!(v instanceof android.widget.Spinner)) throw new IllegalArgumentException("no spinner " + id);
        // Laid out at once (no animation), so the listener gets the selected row's view, as after a finger's pick.
        ((android.widget.Spinner) v).setSelection(n, false);
        settle(100);
    }

    /** Scrolls the first visible list so that row n (from 0) shows. */
    public void scroll(int n) {
        AdapterView<?> list = firstList(root());
        if (list == null) throw new IllegalArgumentException("no list");
        list.setSelection(n);
        settle(100);
    }

    /** Taps row n (from 0) of the first visible list: the row's own click where the adapter set one, else the list's. */
    public void item(int n) {
        AdapterView<?> list = firstList(root());
        if (list == null) throw new IllegalArgumentException("no list");
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        if (row != null && row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, n, list.getItemIdAtPosition(n));
        settle(300);
    }

    /** Long-presses row n (from 0) of the first visible list. */
    public void longItem(int n) {
        AdapterView<?> list = firstList(root());
        if (list == null) throw new IllegalArgumentException("no list");
        if (!longClickRow(list, list.getChildAt(n - list.getFirstVisiblePosition()), n)) {
            throw new IllegalArgumentException("row " + n + " takes no long press");
        }
        settle(300);
    }

    private AdapterView<?> firstList(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i); // a pager's pages aside of the one shown are scrolled off the screen
                if (g.getWidth() > 0 && c.getWidth() > 0 && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth())) continue;
                AdapterView<?> f = firstList(c);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            // as the key arrives on a device, so that the screen's own key handling runs
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(300);
    }

    public void menu(String title) {
        Activity a = current();
        if (!shadowOf(a).clickMenuItem(menuId(a, title))) throw new IllegalArgumentException("no menu entry " + title);
        settle(300);
    }

    private int menuId(Activity a, String title) {
        android.view.Menu m = shadowOf(a).getOptionsMenu();
        if (m == null) throw new IllegalArgumentException("no options menu");
        for (int i = 0; i < m.size(); i++) if (title.equals(String.valueOf(m.getItem(i).getTitle()))) return m.getItem(i).getItemId();
        throw new IllegalArgumentException("no menu entry " + title);
    }

    /** The user's answer to the system's permission dialog: what the current screen asked last is granted or not
     * (no dialog, nothing to answer: the permissions were granted before in this run). */
    public void answerPermissions(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked == null) return;
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle(300);
    }

    /** The picture/file request inside an intent the system's picker or camera answers (a chooser's inner one), or null. */
    private static Intent picker(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        String a = i.getAction();
        return Intent.ACTION_GET_CONTENT.equals(a) || Intent.ACTION_PICK.equals(a) || Intent.ACTION_OPEN_DOCUMENT.equals(a)
                || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(a) ? i : null;
    }

    /** The user picks the file (or takes it as the photo): the pending request gets it back as a device's picker
     * gives it (its file Uri as the result data; a camera writes it to EXTRA_OUTPUT); with none pending, the next gets it. */
    public void answerPicker(String path) {
        java.io.File f = new java.io.File(path);
        if (!f.isFile()) throw new IllegalArgumentException("no file " + path);
        if (pick == null) { picked = path; out.println("  (the next picker or camera gets " + path + ")"); return; }
        Intent request = picker(pick.intent);
        Intent data = new Intent();
        android.net.Uri to = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            data = to == null ? data.putExtra("data", android.graphics.BitmapFactory.decodeFile(path)) : null;
            if (to != null) write(f, to);
        } else {
            data.setData(android.net.Uri.fromFile(f));
        }
        Activity a = picking;
        ShadowActivity.IntentForResult r = pick;
        pick = null; picking = null; picked = null;
        if (a.isFinishing() || a.isDestroyed()) return;
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        settle(300);
    }

    /** The camera is held to a code (a QR code) holding the text: the scan screen's preview surface comes up (as
     * its window shows it), and the frames its camera hands on show that code, until the screen takes it. */
    public void scan(String text) {
        Activity a = current();
        List<View> surfaces = new ArrayList<>();
        all(a.getWindow().getDecorView(), android.view.SurfaceView.class, surfaces);
        for (View v : surfaces) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            if (!surfaced.add(h)) continue;
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
        }
        settle(100);
        android.hardware.Camera camera = camera(a, 2);
        if (camera == null) throw new IllegalStateException("no camera open on " + a.getClass().getSimpleName());
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = frame(text, size.width, size.height);
        for (int i = 0; i < 20 && current() == a && !a.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame); // the frame the screen asked for, if it asked
            settle(100);
        }
    }

    private final java.util.Set<android.view.SurfaceHolder> surfaced = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private static void all(View v, Class<? extends View> kind, List<View> found) {
        if (kind.isInstance(v)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), kind, found);
    }

    /** The camera the screen opened: held by the screen or by an object it holds (depth levels down). */
    private static android.hardware.Camera camera(Object o, int depth) {
        for (Class<?> c = o.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v instanceof android.hardware.Camera) return (android.hardware.Camera) v;
                    android.hardware.Camera inner = v == null || depth <= 1 ? null : camera(v, depth - 1);
                    if (inner != null) return inner;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field the host cannot read holds no camera of the screen's
                }
            }
        }
        return null;
    }

    /** A camera preview frame (NV21, landscape) of a white scene with the text's QR code in the middle. */
    private static byte[] frame(String text, int w, int h) {
        int side = Math.min(w, h) * 2 / 5;
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 2);
        com.google.zxing.common.BitMatrix code;
        try {
            code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side, hints);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalArgumentException("cannot make a code of " + text, e);
        }
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) frame[(top + y) * w + left + x] = 0;
        }
        return frame;
    }

    /** Writes the photo where the camera was told to: a file Uri's file, or the file behind the media store's Uri. */
    private static void write(java.io.File f, android.net.Uri to) {
        String target = android.content.ContentResolver.SCHEME_FILE.equals(to.getScheme()) ? to.getPath() : Media.files.get(to.toString());
        if (target == null) throw new IllegalStateException("no file behind " + to);
        try {
            java.nio.file.Files.copy(f.toPath(), new java.io.File(target).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot write the photo to " + to, e);
        }
    }

    /** The device's media store, as far as a camera needs it: a file inserted (its DATA) or scanned (what the system
     * does to a camera's file: Uri) gets a content Uri, behind which the {@code file} step writes the photo. */
    public static class Media extends android.content.ContentProvider {
        static final java.util.Map<String, String> files = new java.util.HashMap<>();

        private static android.net.Uri keep(android.net.Uri table, String path) {
            android.net.Uri u = android.content.ContentUris.withAppendedId(table, files.size() + 1);
            files.put(u.toString(), path);
            return u;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"scan_file".equals(method)) return null; // MediaStore.scanFile's call
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, keep(android.provider.MediaStore.Files.getContentUri("external"), arg));
            return b;
        }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            return keep(uri, v == null ? null : v.getAsString(android.provider.MediaStore.MediaColumns.DATA));
        }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /* For tests that build their screens with Robolectric themselves (no host). */

    /** Runs the main looper for about ms milliseconds, letting background work (network) post back. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 10 s; whether it holds. */
    public static boolean until(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; idle(20)) {
            if (done.getAsBoolean()) return true;
        }
        return done.getAsBoolean();
    }

    /** The showing dialog of that class, waited for as {@link #until} waits. */
    public static <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        });
        if (found[0] == null) throw new AssertionError("no " + type.getSimpleName());
        return type.cast(found[0]);
    }

    /** The text of the latest toast: its own, or the texts in its view (the app's tip toasts). */
    public static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        StringBuilder all = new StringBuilder();
        texts(t.getView(), all);
        return all.toString();
    }

    private static void texts(View v, StringBuilder all) {
        if (v instanceof TextView) all.append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), all);
    }

    /** The list's own rows, without the header and footer views (a pull-to-refresh list's). */
    public static android.widget.ListAdapter rows(android.widget.ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list's own rows once it holds n (waited for as {@link #until} waits; n = 0: its answer given a second). */
    public static android.widget.ListAdapter rows(android.widget.ListView list, int n) {
        if (n > 0) until(() -> list.getAdapter() != null && rows(list).getCount() == n);
        else idle(1000);
        if (rows(list).getCount() != n) throw new AssertionError("rows: expected " + n + " but were " + rows(list).getCount());
        return rows(list);
    }

    /** Prints the current activity, any toast shown since the last print, and the visible views' ids and texts. */
    public void show() {
        Activity a = current();
        out.println("== " + (a == null ? "(no activity)" : a.getClass().getName()));
        if (ShadowToast.shownToastCount() > toasts) {
            Toast t = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            out.println("  toast: " + (text != null ? text : ""));
            if (text == null && t.getView() != null) dump(t.getView(), "    ");
        }
        toasts = ShadowToast.shownToastCount();
        View root = root();
        if (root != a.getWindow().getDecorView()) out.println("  (dialog or popup on top)");
        dump(root, "  ");
    }

    private void dump(View v, String indent) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v) : null;
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) text = t.toString().replace('\n', ' ');
        }
        boolean group = v instanceof ViewGroup;
        if (id != null || text != null) {
            out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text != null ? " \"" + text + "\"" : ""));
        }
        if (group) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), id != null || text != null ? indent + "  " : indent);
        }
    }

    /** Runs one step line. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": click(line.trim().substring(6).trim()); break;
            case "touch": touch(line.trim().substring(6).trim()); break;
            case "item": item(Integer.parseInt(w[1])); break;
            case "longclick": longClick(line.trim().substring(9).trim()); break;
            case "longitem": longItem(Integer.parseInt(w[1])); break;
            case "scan": scan(line.trim().substring(4).trim()); break;
            case "scroll": scroll(Integer.parseInt(w[1])); break;
            case "select": select(w[1], Integer.parseInt(w[2])); break;
            case "back": back(); break;
            case "allow": answerPermissions(true); break;
            case "deny": answerPermissions(false); break;
            case "menu": menu(line.trim().substring(5).trim()); break;
            case "file": answerPicker(line.trim().substring(5).trim()); break;
            case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
            case "show": break;
            default: throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    /** The run itself: Robolectric's runner gives it the app's Android; not a test of the suite. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() {
            AppHost host = new AppHost(System.out).start();
            host.show();
            for (String s : System.getProperty("host.steps", "").split("\n")) {
                if (s.trim().isEmpty() || s.trim().startsWith("#")) continue;
                System.out.println("> " + s.trim());
                try {
                    host.step(s);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                host.show();
            }
        }
    }

    /** Reads steps from the file named by the first argument, or standard input, and runs them. */
    public static void main(String[] args) throws Exception {
        for (String k : System.getProperties().stringPropertyNames()) { // the start command's outside.* not given to mvn
            String v = System.getProperty(k);
            if (k.startsWith("outside.") && (v.isEmpty() || v.equals("${" + k + "}"))) System.clearProperty(k);
        }
        BufferedReader in = new BufferedReader(args.length > 0 && !args[0].equals("-")
                ? new FileReader(args[0]) : new InputStreamReader(System.in, "UTF-8"));
        StringBuilder steps = new StringBuilder();
        for (String s; (s = in.readLine()) != null; ) steps.append(s).append('\n');
        System.setProperty("host.steps", steps.toString());
        Result r = JUnitCore.runClasses(Run.class);
        r.getFailures().forEach(f -> System.out.println("! " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
