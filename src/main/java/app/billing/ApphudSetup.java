/*
 * Starts the Apphud SDK with the app instance, a PurchasesListener and a SystemInfoHelper
 * listener, and keeps the caller's callback in the static listener field. It also holds back work
 * until paywalls load. Tasks given to runWhenReady go straight to Worker.post once PaywallLoad is
 * marked loaded. Before that they wait in PaywallLoad's list, and end() posts them in order. After
 * begin() clears the flag, new tasks wait for the next end().
 */
package app.billing;

import com.apphud.sdk.Apphud;
import com.belromex.autodafe.AutodafeBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.callbacks.ApphudCallback;
import app.purchases.PurchasesListener;
import app.sysinfo.SystemInfoHelper;
import app.ui.Worker;

public abstract class ApphudSetup
{
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
    public static ApphudCallback listener;
    public static final PaywallLoad paywallLoad = new PaywallLoad();

    /**
     * Runs the task on the main thread once the paywalls have loaded; until then it waits.
     */
    public static void runWhenReady(Runnable task)
    {
        // readyOrQueue checks the flag and queues the task under one lock. A task therefore either
        // sees loaded or is already in the list when end() copies it, so no task is dropped. A
        // false result means the task is now queued.
        if (paywallLoad.readyOrQueue(task))
        {
            Worker.post(task);
        }
    }

    public static String periodToDays(String code)
    {
        try
        {
            // A null code throws NullPointerException from the switch, and the catch returns it
            // unchanged. For example, "P1M" gives "30", while an unlisted code such as "P6M" comes
            // back as is.
            switch (code)
            {
                case "P1W": case "P7D": return "7";
                case "P4W":             return "28";
                case "P1M":             return "30";
                case "P1Y":             return "365";
                case "P3D":             return "3";
                default:                return code;
            }
        }
        catch (Exception e)
        {
            return code;
        }
    }

    public static void init(ApphudCallback callback)
    {
        listener = callback;
        Apphud.INSTANCE.start(AutodafeBridge.instance(), "YOUR_APPHUD_API_KEY", false, new PurchasesListener(), null);
        Apphud.INSTANCE.setListener(new SystemInfoHelper(0));
    }

    /**
     * Whether Apphud's paywalls have loaded, and the tasks waiting for them.
     */
    public static final class PaywallLoad
    {
        private boolean loaded;
        private final List<Runnable> waiting = new ArrayList<>();

        public synchronized void begin()
        {
            loaded = false;
        }

        /**
         * Marks the paywalls loaded and posts every waiting task.
         */
        public void end()
        {
            List<Runnable> ready;
            synchronized (this)
            {
                loaded = true;
                // The list is copied and cleared under the lock and posted outside it, so
                // Worker.post never runs inside the critical section.
                ready = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable task : ready)
            {
                Worker.post(task);
            }
        }

        synchronized boolean readyOrQueue(Runnable task)
        {
            if (!loaded)
            {
                waiting.add(task);
            }
            return loaded;
        }
    }
}
