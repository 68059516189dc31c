/*
 * Checks each SchedulingTask kind against real collaborators under Robolectric. Kind 0 runs with a
 * scheduler and an in-memory store, kind 1 with the main looper, kind 2 with captured log lines,
 * kind 3 with pack status checks, and kind 4 with split files written to the cache directory.
 * Main-looper work runs only when a test idles the looper. The kind 2 test waits on the background
 * executor before it reads log lines.
 */
package app.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import transport.Transport;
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
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric runs this looper's posted work only when a test calls idle(), so a test can
     * check results both before and after they are delivered.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Logger> heldLoggers = new ArrayList<>();

    @Test
    public void kind0StoresTheEventThatTheRegisteredBackendPrepared() {
        LocalEventStore store = new LocalEventStore();
        DefaultScheduler scheduler = new DefaultScheduler(
                Runnable::run, new BackendRegistry(Map.of("cct", new DeliveryBackend())), null, store, store);

        new SchedulingTask(scheduler, new TransportContext("cct"), new TransportEvent("hello", Map.of("id", "7")), 0).run();

        TransportEvent stored = store.events.get("cct").get(0);
        assertEquals("hello", stored.payload);
        // DeliveryBackend.prepare adds sdk and model to the event's own metadata. The test expects
        // the SDK level to read 35 under this runner's setup.
        assertEquals(Map.of("id", "7", "sdk", "35", "model", Build.MODEL), stored.metadata);
    }

    @Test
    public void kind0WarnsOfAnUnregisteredBackendAndStoresNothing() {
        // The warning is captured from the logger named after the Transport interface.
        List<String> warnings = logged(Transport.class.getName());
        LocalEventStore store = new LocalEventStore();
        DefaultScheduler scheduler = new DefaultScheduler(Runnable::run, new BackendRegistry(Map.of()), null, store, store);

        new SchedulingTask(scheduler, new TransportContext("cct"), new TransportEvent("hello", Map.of()), 0).run();

        assertEquals(List.of("Transport backend 'cct' is not registered"), warnings);
        assertTrue(store.events.isEmpty());
    }

    @Test
    public void kind1PostsTheResultOrNullWhenTheCallThrows() {
        List<Object> results = new ArrayList<>();
        new SchedulingTask((ResultCallable) () -> 42, (ResultConsumer) results::add, mainHandler, 1).run();
        new SchedulingTask((ResultCallable) () -> {
            throw new IOException("down");
        }, (ResultConsumer) results::add, mainHandler, 1).run();
        // Nothing has arrived yet, because each result is posted to the main looper instead of
        // being handed over inline.
        assertTrue(results.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        // Arrays.asList is used because List.of rejects null. The throwing call is expected to
        // yield null, in second place, which keeps the post order.
        assertEquals(Arrays.asList(42, null), results);
    }

    @Test
    public void kind2LogsEachGroupsFiguresOnceAndClearsTheKey() throws Exception {
        LatencyTracker tracker = new LatencyTracker("latency");
        List<String> lines = logged("latency");
        MetricKey key = new MetricKey("load");
        MultiValueMap samples = new MultiValueMap();
        samples.map.put(new GroupKey("wifi"), new ArrayList<>(List.of(40L, 10L, 30L, 20L)));
        samples.map.put(new GroupKey("cell"), new LinkedList<>(List.of(7L, 9L)));
        tracker.pending.put(key, samples);
        ModelSettings settings = new ModelSettings();
        settings.thick = true;

        // Both runs use the same key. The first logs and removes the key from pending, so the
        // second is expected to log nothing.
        new SchedulingTask(tracker, key, new ClientOptions(settings), 2).run();
        new SchedulingTask(tracker, key, new ClientOptions(settings), 2).run();
        // An empty task on the single background thread finishes only after every task queued
        // there before it, so the log lines exist by the assertion.
        BackgroundExecutor.INSTANCE.submit(() -> { }).get();

        // wifi sorts to 10,20,30,40: mean 100/4=25, p25 at rank ceil(0.25*4)=1 is 10, median at
        // rank 2 is 20, p75 at rank 3 is 30. cell 7,9 gives mean 8, rank 1 (7) for p25 and median,
        // and rank ceil(1.5)=2 (9) for p75. Groups follow insertion order.
        assertEquals(List.of(
                "load wifi: count=4 mean=25 min=10 p25=10 median=20 p75=30 max=40 model=TYPE_THICK",
                "load cell: count=2 mean=8 min=7 p25=7 median=7 p75=9 max=9 model=TYPE_THICK"), lines);
        assertFalse(tracker.pending.containsKey(key));
    }

    @Test
    public void percentileTakesTheNearestRank() {
        List<Long> sorted = List.of(10L, 20L, 30L, 40L, 50L);
        // With five samples, 0% gives rank 0, raised to 1, so 10; 20% gives ceil(1.0)=1, so 10;
        // 21% gives ceil(1.05)=2, so 20; 100% gives rank 5, so 50.
        assertEquals(10, LatencyTracker.percentile(sorted, 0));
        assertEquals(10, LatencyTracker.percentile(sorted, 20));
        assertEquals(20, LatencyTracker.percentile(sorted, 21));
        assertEquals(50, LatencyTracker.percentile(sorted, 100));
    }

    @Test
    public void kind3DeliversANewStatusOnceAndRefreshesTheServiceOnce() {
        StandInPackService service = new StandInPackService();
        PackUpdateListener listener = new PackUpdateListener(new StateStore(), mainHandler, () -> service);
        List<Object> states = new ArrayList<>();
        listener.listeners.add(states::add);
        Bundle bundle = new Bundle();
        bundle.putString("pack_name", "maps");
        bundle.putInt("status", 2);
        zzbn state = new zzbn();

        new SchedulingTask(listener, bundle, state, 3).run();
        // The second run carries the same pack name and status 2, so BundleCheck finds that status
        // already recorded. The new zzbn should reach no listener and cause no refresh.
        new SchedulingTask(listener, bundle, new zzbn(), 3).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(state), states);
        assertEquals(1, service.refreshes);
    }

    @Test
    public void kind4InstallsCopiedSplitsThenOnlyLoadsThem() throws IOException {
        List<Intent> intents = List.of(split("base", zip("a.zip", "AndroidManifest.xml")),
                split("extra", zip("b.zip", "AndroidManifest.xml")));
        LocalSplitInstaller installer = installer();

        // The first run is expected to report zzc and leave a file for each split id. A second run
        // over the same intents reports zza.
        assertEquals(List.of("zzc"), install(installer, intents));
        assertTrue(installer.fileStorage.zzg("base").exists() && installer.fileStorage.zzg("extra").exists());
        assertEquals(List.of("zza"), install(installer, intents));
    }

    @Test
    public void kind4ReportsMinus11ForACopyThatIsNotAnApk() throws IOException {
        LocalSplitInstaller installer = installer();
        File text = new File(context.getCacheDir(), "text.apk");
        Files.write(text.toPath(), "not a zip".getBytes());
        // Both a zip without AndroidManifest.xml and a file that is not a zip at all are expected
        // to give -11.
        for (File notApk : new File[] {zip("plain.zip", "classes.dex"), text}) {
            assertEquals(List.of("zzb -11"), install(installer, List.of(split("bad", notApk))));
            // Empties the directory zzb() returns after each case, so the next input starts
            // without the earlier copy.
            for (File copy : installer.fileStorage.zzb().listFiles()) {
                copy.delete();
            }
        }
    }

    @Test
    public void kind4ReportsMinus13ForAMissingSource() {
        File missing = new File(context.getCacheDir(), "missing.apk");
        // This source file is never written.
        assertEquals(List.of("zzb -13"), install(installer(), List.of(split("base", missing))));
    }

    @Test
    public void kind4ReportsNothingWhileTheLockIsHeldElsewhere() throws IOException {
        LocalSplitInstaller installer = installer();
        // Holds an exclusive lock on the file zzd() returns for the whole install, which is then
        // expected to call no zzf method.
        try (FileChannel channel = new RandomAccessFile(installer.fileStorage.zzd(), "rw").getChannel();
                FileLock lock = channel.lock()) {
            assertEquals(List.of(), install(installer, List.of(split("base", zip("a.zip", "AndroidManifest.xml")))));
        }
    }

    /** Collects what the named logger logs; held here, as the log manager keeps loggers weakly. */
    private List<String> logged(String loggerName) {
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        Logger logger = Logger.getLogger(loggerName);
        logger.setFilter(record -> messages.add(record.getMessage()));
        heldLoggers.add(logger);
        return messages;
    }

    private LocalSplitInstaller installer() {
        zze storage = new zze(context);
        return new LocalSplitInstaller(context, storage, new SplitFileVerifier(storage));
    }

    private File zip(String name, String entry) throws IOException {
        // Writes a zip with one empty entry into the cache directory, replacing any earlier file
        // of the same name.
        File file = new File(context.getCacheDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
        }
        return file;
    }

    private static Intent split(String id, File apk) {
        // Builds the intent these tests hand to kind 4: the split id goes in the split_id extra
        // and the source file in the data URI.
        return new Intent().putExtra("split_id", id).setData(Uri.fromFile(apk));
    }

    private static List<String> install(LocalSplitInstaller installer, List<Intent> intents) {
        List<String> calls = new ArrayList<>();
        // Passes a dynamic zzf proxy that records each called method's name, plus its first
        // argument when there is one, for example zzb -11.
        new SchedulingTask(installer, intents, (zzf) Proxy.newProxyInstance(zzf.class.getClassLoader(),
                new Class<?>[] {zzf.class}, (proxy, method, args) -> calls.add(
                        method.getName() + (args == null ? "" : " " + args[0])))).run();
        return calls;
    }
}
