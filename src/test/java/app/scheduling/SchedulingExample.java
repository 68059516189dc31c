/*
 * Drives SchedulingTask once for each kind from 0 to 4, with the same collaborators the tests use,
 * and prints each outcome instead of asserting it. Work posted to the main looper prints only
 * after the looper is idled. Kind 2 output appears only once the background thread has drained.
 */
package app.scheduling;

import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import backends.BackendRegistry;
import callbacks.ResultConsumer;
import com.google.android.play.core.assetpacks.zzbn;
import com.google.android.play.core.splitcompat.zze;
import com.google.android.play.core.splitinstall.zzf;
import delivery.DeliveryBackend;
import executors.BackgroundExecutor;
import installs.LocalSplitInstaller;
import options.ClientOptions;
import packs.PackUpdateListener;
import packs.StandInPackService;
import packs.StateStore;
import settings.ModelSettings;
import storage.LocalEventStore;
import telemetry.GroupKey;
import telemetry.LatencyTracker;
import telemetry.MetricKey;
import telemetry.MultiValueMap;
import transport.TransportContext;
import transport.TransportEvent;
import verification.SplitFileVerifier;
import work.ResultCallable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs each of SchedulingTask's five jobs once on sample input and prints what came back. An
 * example, not a test: `mvn -B test -Dtest=SchedulingExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        LocalEventStore store = new LocalEventStore();
        // Runnable::run as the first argument runs each task it is handed at once on the calling
        // thread. The one LocalEventStore serves as both the event store and the critical section.
        DefaultScheduler scheduler = new DefaultScheduler(
                Runnable::run, new BackendRegistry(Map.of("cct", new DeliveryBackend())), null, store, store);
        new SchedulingTask(scheduler, new TransportContext("cct"), new TransportEvent("hello", Map.of()), 0).run();
        // The printed metadata should hold the sdk and model keys that DeliveryBackend adds to the
        // empty map.
        System.out.println("kind 0 stored: " + store.events.get("cct").get(0).metadata);

        new SchedulingTask((ResultCallable) () -> 6 * 7,
                (ResultConsumer) result -> System.out.println("kind 1 result: " + result), mainHandler, 1).run();
        // Runs what kind 1 posted to the main looper, so the result 42 prints here.
        shadowOf(Looper.getMainLooper()).idle();

        LatencyTracker tracker = new LatencyTracker("latency");
        MultiValueMap samples = new MultiValueMap();
        // These samples sort to 80,100,120, giving mean 100. Nearest rank gives p25 at
        // ceil(0.75)=1, which is 80; the median at ceil(1.5)=2, which is 100; and p75 at
        // ceil(2.25)=3, which is 120.
        samples.map.put(new GroupKey("wifi"), List.of(120L, 80L, 100L));
        tracker.pending.put(new MetricKey("load"), samples);
        System.out.println("kind 2 logs:");
        // A fresh ModelSettings leaves thick false.
        new SchedulingTask(tracker, new MetricKey("load"), new ClientOptions(new ModelSettings()), 2).run();
        // An empty task on the single background thread finishes only after every task queued
        // there before it, so the log lines are printed by now.
        BackgroundExecutor.INSTANCE.submit(() -> { }).get();

        StandInPackService service = new StandInPackService();
        PackUpdateListener listener = new PackUpdateListener(new StateStore(), mainHandler, () -> service);
        listener.listeners.add(state -> System.out.println("kind 3 listener got " + state));
        Bundle bundle = new Bundle();
        bundle.putString("pack_name", "maps");
        bundle.putInt("status", 4);
        // Status 4 is the first status seen for maps, so BundleCheck counts it as new and the
        // listener should fire.
        new SchedulingTask(listener, bundle, new zzbn(), 3).run();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("kind 3 refreshes: " + service.refreshes);

        File apk = new File(context.getCacheDir(), "feature.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // One AndroidManifest.xml entry is enough to pass both SplitFileVerifier checks: the
            // file opens as a zip and holds that entry.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        zze storage = new zze(context);
        // Each zzf callback prints how kind 4 ended; zzc also prints what storage.zzg gives for
        // the split id.
        new SchedulingTask(new LocalSplitInstaller(context, storage, new SplitFileVerifier(storage)),
                List.of(new Intent().putExtra("split_id", "feature").setData(Uri.fromFile(apk))), new zzf() {
                    @Override
                    public void zza() {
                        System.out.println("kind 4: already installed, loaded");
                    }

                    @Override
                    public void zzb(int code) {
                        System.out.println("kind 4 error " + code);
                    }

                    @Override
                    public void zzc() {
                        System.out.println("kind 4 installed " + storage.zzg("feature"));
                    }
                }).run();
    }
}
