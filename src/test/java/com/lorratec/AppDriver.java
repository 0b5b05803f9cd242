package com.lorratec;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: the backend stand-in, the launcher, the activities it starts, the looper. */
public class AppDriver {
    public final BackendStandIn server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** The services the app started, by class, as the system keeps one instance of each. */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private int startId;
    /** The intents of the binds: Robolectric lists them among the started services, which the system doesn't. */
    private final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
    private static AppDriver current;

    /** Starts the backend stand-in on the given loopback port (0: a free one) and points the app's hosts at it. */
    public AppDriver(int port) throws Exception {
        server = new BackendStandIn(port, new File("stubs/server/data.json"), Constants.ENCRYPT_KEY);
        Constants.API_HOST = server.base() + "/api";
        Constants.MALL_API_HOST = server.base() + "/mall";
        Constants.WAP_HOST = server.base() + "/wap";
        Constants.UPLOAD_HOST = server.base() + "/upload";
        current = this;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the manifest's launcher activity. */
    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Opens the intent's activity; an intent for no class of the app (a dial, say) is left to the system. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) return null;
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.add(c);
        return c.get();
    }

    /** The running service of the intent's class, created if there is none. */
    private ServiceController<? extends Service> running(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> c = services.get(type);
            if (c == null) services.put(type, c = Robolectric.buildService(type, intent).create());
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        running(intent).withIntent(intent).startCommand(0, ++startId);
    }

    /** The system's part of a bindService (ServiceBindingShadow): the service, created if it isn't running, hands its binder to the connection. */
    static void bind(Intent intent) {
        if (current == null || intent.getComponent() == null) return;
        current.binds.add(intent);
        IBinder binder = current.running(intent).get().onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type);
        return c == null ? null : (T) c.get();
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, opening each activity and starting each service that
     * the app starts, and closing (pause, stop, destroy) each activity that finishes.
     */
    public Activity run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) start(next);
            while ((next = shadowOf(app()).getNextStartedService()) != null) if (!binds.remove(next)) startService(next);
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> c = i.next();
                if (c.get().isFinishing()) {
                    i.remove();
                    c.pause().stop().destroy();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return foreground();
    }

    /** Launches the app and logs in with the welcome form; gives what is in front once the main screen is, or 8 s pass. */
    public Activity login(String phone, String password) throws InterruptedException {
        launch();
        Activity a = run(1000);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return runUntil(MainActivity.class, 8000);
    }

    /** Runs until an activity of the given type is in front, or ms pass. */
    public Activity runUntil(Class<? extends Activity> type, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !type.isInstance(foreground())) run(100);
        return foreground();
    }

    public Activity foreground() {
        for (int i = stack.size() - 1; i >= 0; i--) if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        return null;
    }

    /** The first fragment of the type among the manager's fragments and, depth first, their children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Lets fragments that the app hands out as one instance go from their host, so that the next host can take them. */
    public static void release(Fragment... fragments) {
        for (Fragment f : fragments) if (f.getFragmentManager() != null) f.getFragmentManager().beginTransaction().remove(f).commitNow();
    }

    /** The texts a user sees on the activity: every shown TextView (buttons and edit boxes included). */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        // A response still in flight would be delivered in the next test's main looper, to this test's app. The
        // app's Request is one instance for the whole run: it keeps the queues it took from the first app.
        RequestQueue.RequestFilter all = r -> true;
        DamiTVAPP.getInstance().mRequestQueue.cancelAll(all);
        try {
            for (String queue : new String[]{"mRequestQueue", "mFileRequestQueue"}) {
                Field field = Request.class.getDeclaredField(queue);
                field.setAccessible(true);
                ((RequestQueue) field.get(Request.getInstance(app()))).cancelAll(all);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        current = null;
        server.stop();
    }
}
