package testing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.melviTo.MainApplication;
import com.melviTo.SpotifyRemoteAuthModuleHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does React Native's host part under Robolectric, where its JavaScript engine cannot run: it takes
 * the packages from MainApplication's host, makes a ReactApplicationContext whose JavaScript side
 * records (and may print) every event, resumes it with an activity, and creates the native
 * modules and view managers as React Native would.
 */
public class ReactHost {
    /** One event that JavaScript received: its name and data. */
    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    public final MainApplication application;
    public final ReactApplicationContext context;
    public final Activity activity;
    public final List<Event> events = new ArrayList<>();
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final boolean print;
    private int nextTag = 1;

    public ReactHost(boolean print) throws Exception {
        this.print = print;
        application = (MainApplication) RuntimeEnvironment.getApplication();
        // Each test is a new start of the app: the process-wide broadcast manager starts empty.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ... and so does the Spotify sign-in that the app holds for its whole life.
        Field auth = SpotifyRemoteAuthModuleHolder.class.getDeclaredField("authModule");
        auth.setAccessible(true);
        auth.set(null, null);
        context = new ReactApplicationContext(application);
        context.initializeWithInstance(javaScriptSide());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);

        ReactNativeHost host = application.getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object item : (List<?>) getPackages.invoke(host)) {
            ReactPackage reactPackage = (ReactPackage) item;
            // React Native's own core package makes its modules and views on demand, by name, when
            // JavaScript asks for one; this host's JavaScript asks for none of them.
            if (reactPackage instanceof TurboReactPackage) {
                continue;
            }
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    /** Android destroys the host, as at the end of each test. */
    public void close() {
        context.onHostDestroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T viewManager(String name) {
        return (T) viewManagers.get(name);
    }

    /**
     * Creates a view as React Native does when JavaScript renders it, with the props given as
     * name, value pairs and set through React Native's own prop path.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T createView(String name, Object... props) {
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        return (T) ((ViewManager<View, ?>) viewManagers.get(name)).createView(
                nextTag++, themed, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, new JSResponderHandler());
    }

    /** Sets props on a view as React Native does when JavaScript renders it again. */
    @SuppressWarnings("unchecked")
    public void setProps(String name, View view, Object... props) {
        ((ViewManager<View, ?>) viewManagers.get(name)).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /**
     * Lets real time pass while the main thread delivers what playback and the timer post; the
     * main thread's clock keeps up with it.
     */
    public void run(long millis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + millis;
        do {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        } while (last < end);
    }

    /**
     * Calls a module's method with a map as JavaScript does, through React Native's own module
     * wrapper, which builds the module's method table first; JavaScript's promise is callbacks 1
     * and 2. Gives the callback that settled it (1 resolves), or 0. JavaScript keeps one function
     * per name, so a name exported twice fails.
     */
    public static int callFromJs(NativeModule module, String methodName, ReadableMap argument) throws Exception {
        int[] settledBy = {0};
        Class<?> wrapperType = Class.forName("com.facebook.react.bridge.JavaModuleWrapper");
        Class<?> jsType = Class.forName("com.facebook.react.bridge.JSInstance");
        Constructor<?> create = wrapperType.getConstructor(jsType, ModuleHolder.class);
        create.setAccessible(true);
        Object wrapper = create.newInstance(Proxy.newProxyInstance(jsType.getClassLoader(), new Class<?>[]{jsType},
                (proxy, method, args) -> settledBy[0] = (Integer) args[0]), new ModuleHolder(module));
        Method descriptors = wrapperType.getMethod("getMethodDescriptors");
        descriptors.setAccessible(true);
        Field name = Class.forName("com.facebook.react.bridge.JavaModuleWrapper$MethodDescriptor").getDeclaredField("name");
        name.setAccessible(true);
        List<?> methods = (List<?>) descriptors.invoke(wrapper);
        Set<Object> names = new HashSet<>();
        int id = -1;
        for (int i = 0; i < methods.size(); i++) {
            Object each = name.get(methods.get(i));
            if (!names.add(each)) {
                throw new AssertionError(each + " is exported twice");
            }
            id = methodName.equals(each) ? i : id;
        }
        WritableNativeArray args = new WritableNativeArray();
        args.pushMap(argument);
        args.pushInt(1);
        args.pushInt(2);
        Method invoke = wrapperType.getMethod("invoke", int.class, ReadableNativeArray.class);
        invoke.setAccessible(true);
        invoke.invoke(wrapper, id, args);
        return settledBy[0];
    }

    /** Records the local broadcasts of the actions from now on. */
    public List<Intent> broadcasts(String... actions) {
        List<Intent> received = Collections.synchronizedList(new ArrayList<>());
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    /** Sends a local broadcast as the app's other parts or the device would, and delivers it. */
    public void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events received so far under the name. */
    public synchronized List<Event> events(String name) {
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            if (event.name.equals(name)) {
                found.add(event);
            }
        }
        return found;
    }

    private synchronized void receive(String name, Object data) {
        events.add(new Event(name, data));
        if (print) {
            System.out.println("event: " + name + (data == null ? "" : " " + data));
        }
    }

    private CatalystInstance javaScriptSide() {
        MessageQueueThread inline = proxy(MessageQueueThread.class, (method, args) -> {
            switch (method.getName()) {
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                case "callOnQueue":
                    return CompletableFuture.completedFuture(((java.util.concurrent.Callable<?>) args[0]).call());
                case "isOnThread":
                case "isIdle":
                    return true;
                default:
                    return null;
            }
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (method, args) ->
                method.getName().startsWith("get") ? inline : null);
        return proxy(CatalystInstance.class, (method, args) -> {
            switch (method.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "isDestroyed":
                    return false;
                case "getJSModule":
                    return proxy((Class<?>) args[0], (emit, emitArgs) -> {
                        if (emit.getName().equals("emit")) {
                            receive((String) emitArgs[0], emitArgs[1]);
                        }
                        return null;
                    });
                default:
                    return defaultValue(method.getReturnType());
            }
        });
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type.isPrimitive() && type != void.class) {
            return 0;
        }
        return null;
    }

    interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? self == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
                    }
                    return handler.handle(method, args);
                });
    }
}
