/*
 * A single Runnable whose kind code picks one of five jobs, reading three untyped slots whose
 * types depend on that kind. Kind 0 looks up a transport backend, prepares an event and hands it
 * to the scheduler's critical section. Kind 1 runs a callable and posts its result to a Handler.
 * Kind 2 summarises one metric's pending latency samples into log entries. Kind 3 checks a bundle
 * and, if it passes, posts a task and refreshes a service. Any other kind checks split files and,
 * when some are missing, copies, verifies and moves them under a file lock, reporting a status
 * code to a callback.
 */
package app.scheduling;

import verification.SplitFileVerifier;

import common.TaskHolder;

import backends.TransportBackend;

import callbacks.ResultConsumer;

import options.ClientOptions;

import executors.BackgroundExecutor;

import work.ResultCallable;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;

import telemetry.GroupStats;
import telemetry.LatencySummary;
import telemetry.LatencyTracker;
import telemetry.LogTask;
import telemetry.MetricKey;
import telemetry.ModelType;
import telemetry.MultiValueMap;
import telemetry.RandomAccessWrappedList;
import telemetry.WrappedList;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.zze;
import com.google.android.play.core.splitinstall.zzf;

import packs.BundleCheck;
import packs.PackService;
import packs.PackUpdateListener;
import packs.StateStore;

import delivery.DeliveryBackend;

import handlers.PostedTask;

import logging.LogEntry;

import transport.FieldBuilder;
import transport.TransportContext;
import transport.TransportEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.logging.Logger;

import installs.LocalSplitInstaller;

public final class SchedulingTask implements Runnable {

    /**
     * Selects the branch in run(). Values 0 to 3 have their own cases, and every other value,
     * including the 4 set by the installer constructor, takes the split-install path.
     */
    public final int kind;
    /**
     * Untyped payload slots. run() casts them to the types its chosen branch expects, so the
     * stored values must match the kind.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Sets kind 1 and leaves all three slots null. Callers must fill first with the callable,
     * second with the consumer and third with the Handler before run().
     */
    public SchedulingTask() {
        this.kind = 1;
    }
    
    /**
     * Generic form: the caller picks the kind and supplies the slots in the order that branch
     * casts them.
     */
    public SchedulingTask(
            Object first,
            Object second,
            Object third,
            int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Sets kind 4 so run() takes the default branch, which reads the intent list from first, the
     * callback from second and the installer from third.
     */
    public SchedulingTask(LocalSplitInstaller installer, List list, zzf callback) {
        this.kind = 4;
        this.third = installer;
        this.first = list;
        this.second = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: first is the DefaultScheduler, second the TransportContext whose backendName
            // selects the backend, and third the event to send.
            case 0:
                DefaultScheduler defaultScheduler = (DefaultScheduler) this.first;
                TransportContext transportContext = (TransportContext) this.second;
                String backendName = transportContext.backendName;
                TransportEvent event = (TransportEvent) this.third;
                Logger logger = DefaultScheduler.LOG;
                try {
                    TransportBackend backend = defaultScheduler.backendRegistry.get(backendName);
                    // An unknown backend name drops the event after a warning, and nothing is
                    // handed to the dispatcher.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger
                                .warning(
                                message);
                        new IllegalArgumentException(
                                message);
                        return;
                    } else {
                        // The backend is cast to DeliveryBackend. The critical section receives
                        // the prepared event rather than the original one, wrapped in a kind-6
                        // TaskHolder together with the scheduler and context.
                        TransportEvent prepared = ((DeliveryBackend) backend).prepare(event);
                        defaultScheduler.dispatcher
                                .runCritical(
                                        new TaskHolder(
                                                defaultScheduler, transportContext, prepared, 6));
                        return;
                    }
                } catch (Exception e) {
                    logger
                            .warning(
                                    "Error scheduling event " + e.getMessage());
                    return;
                }
            // Kind 1: a callable in first, a consumer in second and a Handler in third. The
            // callable runs on this thread, and the result is delivered through the Handler.
            case 1:
                Object result = null;
                // A throwing callable is swallowed, so the consumer still gets a post, with a null
                // result.
                try {
                    result = ((ResultCallable) this.first).call();
                } catch (Exception unused) {
                }
                ((Handler) this.third)
                        .post(
                                new PostedTask(
                                        13, (ResultConsumer) this.second, result));
                return;
            // Kind 2: first is the LatencyTracker, second the MetricKey whose pending samples are
            // summarised, and third the ClientOptions that choose the model type.
            case 2:
                LatencyTracker tracker = (LatencyTracker) this.first;
                HashMap pendingSamples = tracker.pending;
                MetricKey metricKey = (MetricKey) this.second;
                MultiValueMap multimap = (MultiValueMap) pendingSamples.get(metricKey);
                // With no pending samples for this metric, the task does nothing.
                if (multimap != null) {
                    Iterator keyIterator = multimap.keys().iterator();
                    while (keyIterator.hasNext()) {
                        Object key = keyIterator.next();
                        List list = multimap.map.get(key);
                        // A key mapped to no list is treated as an empty list.
                        if (list == null) {
                            list = new ArrayList(3);
                        }
                        Collection wrapped;
                        // The wrapper class depends on whether the backing list supports fast
                        // random access. Either wrapper is copied into a fresh ArrayList, so
                        // sorting does not reorder the multimap's own list.
                        if (!(list instanceof RandomAccess)) {
                            wrapped = new WrappedList(
                                    multimap, key, list, null);
                        } else {
                            wrapped = new RandomAccessWrappedList(
                                    multimap, key, list, null);
                        }
                        ArrayList samples = new ArrayList(wrapped);
                        // The samples are sorted ascending before the percentiles are taken from
                        // them.
                        Collections.sort(samples);
                        FieldBuilder summaryBuilder = new FieldBuilder();
                        Iterator sampleIterator = samples.iterator();
                        // Worked example: samples 40, 10, 30, 20 sort to 10, 20, 30, 40 and sum to
                        // 100. That gives a mean of 100 / 4 = 25; integer division truncates any
                        // fractional mean.
                        long total = 0;
                        while (sampleIterator.hasNext()) {
                            total += ((Long) sampleIterator.next()).longValue();
                        }
                        // Each value is ANDed with Long.MAX_VALUE, which clears the sign bit so
                        // the field is never negative. The mean goes to first, and the 100th,
                        // 75th, 50th, 25th and 0th percentiles go to fourth, sixth, third, second
                        // and fifth.
                        summaryBuilder.first = (total / samples.size()) & Long.MAX_VALUE;
                        summaryBuilder.fourth = LatencyTracker.percentile(samples, 100.0d) & Long.MAX_VALUE;
                        summaryBuilder.sixth = LatencyTracker.percentile(samples, 75.0d) & Long.MAX_VALUE;
                        summaryBuilder.third = LatencyTracker.percentile(samples, 50.0d) & Long.MAX_VALUE;
                        summaryBuilder.second = LatencyTracker.percentile(samples, 25.0d) & Long.MAX_VALUE;
                        summaryBuilder.fifth = LatencyTracker.percentile(samples, 0.0d) & Long.MAX_VALUE;
                        LatencySummary summary = new LatencySummary(summaryBuilder);
                        FieldBuilder entryBuilder = new FieldBuilder();
                        // The model type is thick or thin according to the client settings flag,
                        // and it is the same for every key of this metric.
                        entryBuilder.third = ((ClientOptions) this.third).settings.thick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        TaskHolder holder = new TaskHolder(26);
                        // Sample count for the group, masked with Integer.MAX_VALUE so that it
                        // stays non-negative.
                        holder.third = samples.size() & Integer.MAX_VALUE;
                        holder.second = key;
                        holder.first = summary;
                        // The GroupStats built from the holder carries the group key, its summary
                        // and its sample count.
                        entryBuilder.sixth = new GroupStats(holder);
                        LogEntry logEntry =
                                new LogEntry(entryBuilder, 0);
                        // Each key's log entry goes to the shared background executor as a
                        // LogTask, tagged with the tracker's tag and the metric key, instead of
                        // being logged on this thread.
                        BackgroundExecutor.INSTANCE
                                .execute(
                                        new LogTask(tracker, logEntry, metricKey, tracker.getTag(), 0));
                    }
                    // The metric is removed only after every key has been queued, so these samples
                    // are summarised once.
                    pendingSamples.remove(metricKey);
                }
                return;
            // Kind 3: first is the PackUpdateListener, second the Bundle to check, and third the
            // value passed on in the posted task.
            case 3:
                PackUpdateListener listener = (PackUpdateListener) this.first;
                StateStore store = listener.store;
                // The BundleCheck runs through the store's callLocked and yields a Boolean. Only
                // when it is true is the kind-19 task posted to the listener's handler and the
                // service refreshed; otherwise nothing happens.
                if (((Boolean) store.callLocked(new BundleCheck(store, (Bundle) this.second, 0)))
                        .booleanValue()) {
                    listener.handler
                            .post(
                                    new PostedTask(19, listener, this.third));
                    ((PackService) listener.serviceProvider.get()).refresh();
                    return;
                }
                return;
            // Default branch, reached by kind 4 and any other unknown kind: first holds the split
            // intents, second the callback and third the installer.
            default:
                List intents = (List) this.first;
                zzf callback = (zzf) this.second;
                LocalSplitInstaller installer = (LocalSplitInstaller) this.third;
                // The code starts at -11, and that value is what gets reported when copying
                // succeeds but verification fails.
                int code = -11;
                SplitFileVerifier verifier;
                // pending picks the path. False means every split_id already has its zzg file and
                // only the SplitCompat call remains; true means files must be copied.
                boolean pending = false;
                try {
                    verifier = installer.verifier;
                    Iterator intentIterator = intents.iterator();
                    while (intentIterator.hasNext()) {
                        // Stops at the first split that is not installed yet.
                        if (!verifier.fileStorage
                                .zzg(
                                        ((Intent) intentIterator.next())
                                                .getStringExtra("split_id"))
                                .exists()) {
                            pending = true;
                            break;
                        }
                    }
                } catch (Exception unused) {
                    // An error while checking the files reports -11 at once.
                    callback.zzb(-11);
                    return;
                }
                Context context = installer.context;
                // The SplitCompat.zzd call gets the application context, or the given context if
                // that is null. An exception or a false result reports -12, and success calls
                // zza().
                if (!pending) {
                    boolean loaded;
                    try {
                        Context applicationContext = context.getApplicationContext();
                        loaded = SplitCompat.zzd(applicationContext != null ? applicationContext : context);
                    } catch (Exception unused) {
                        callback.zzb(-12);
                        return;
                    }
                    if (!loaded) {
                        callback.zzb(-12);
                        return;
                    }
                    callback.zza();
                    return;
                }
                zze fileStorage = installer.fileStorage;
                Integer outcome = null;
                // The zzd() file is opened read-write and closed by try-with-resources. Closing
                // the channel also releases a lock that is still held if an exception escapes
                // before release().
                try (FileChannel channel = new RandomAccessFile(fileStorage.zzd(), "rw").getChannel()) {
                    FileLock fileLock = null;
                    try {
                        // tryLock returns null when another process holds the lock, and an overlap
                        // within this JVM is caught, so in both cases fileLock stays null.
                        fileLock = channel.tryLock();
                    } catch (OverlappingFileLockException unused) {
                    }
                    // Without the lock no result is reported.
                    if (fileLock != null) {
                        boolean copied;
                        try {
                            Iterator copyIterator = intents.iterator();
                            while (copyIterator.hasNext()) {
                                Intent intent = (Intent) copyIterator.next();
                                String splitId = intent.getStringExtra("split_id");
                                AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(intent.getData(), "r");
                                File splitFile = fileStorage.zze(splitId);
                                // A split is skipped when its zze target already exists with the
                                // source's length, or when its zzg file exists. Its descriptor is
                                // still closed.
                                if ((splitFile.exists() && splitFile.length() == descriptor.getLength())
                                        || fileStorage.zzg(splitId).exists()) {
                                    descriptor.close();
                                    continue;
                                }
                                InputStream inputStream = new BufferedInputStream(descriptor.createInputStream());
                                try {
                                    OutputStream fileOutputStream = new FileOutputStream(splitFile);
                                    try {
                                        // Data is copied in 4096-byte chunks until read returns
                                        // zero or less. Each stream is closed on both the normal
                                        // and the error path, and an error is rethrown to the
                                        // catch that clears copied.
                                        byte[] buffer = new byte[4096];
                                        while (true) {
                                            int read = inputStream.read(buffer);
                                            if (read > 0) {
                                                fileOutputStream.write(buffer, 0, read);
                                            } else {
                                                break;
                                            }
                                        }
                                    } catch (Throwable th) {
                                        try {
                                            fileOutputStream.close();
                                        } catch (Throwable unused) {
                                        }
                                        throw th;
                                    }
                                    fileOutputStream.close();
                                } catch (Throwable th2) {
                                    try {
                                        inputStream.close();
                                    } catch (Throwable unused) {
                                    }
                                    throw th2;
                                }
                                inputStream.close();
                            }
                            // Reached only when every intent was copied or skipped. Any exception
                            // leaves copied false, which reports -13.
                            copied = true;
                        } catch (Exception unused) {
                            copied = false;
                        }
                        if (!copied) {
                            code = -13;
                        } else {
                            try {
                                // Every file in the zzb() directory must pass both verifyFiles and
                                // validateFiles. An exception from either counts as a failure and
                                // leaves code at -11.
                                File[] listFiles = fileStorage.zzb().listFiles();
                                boolean verified;
                                try {
                                    verified = verifier.verifyFiles(listFiles) && verifier.validateFiles(listFiles);
                                } catch (Exception unused) {
                                    verified = false;
                                }
                                if (verified) {
                                    // The files are listed again, sorted, and processed from last
                                    // to first. Each one is passed to zze.zzm and renamed to its
                                    // zzf target, and finishing the loop sets code 0.
                                    File[] sortedFiles = fileStorage.zzb().listFiles();
                                    Arrays.sort(sortedFiles);
                                    int length = sortedFiles.length;
                                    while (--length >= 0) {
                                        zze.zzm(sortedFiles[length]);
                                        File file = sortedFiles[length];
                                        file.renameTo(fileStorage.zzf(file));
                                    }
                                    code = 0;
                                }
                            } catch (IOException unused) {
                                // An IOException while listing, moving or renaming reports -13.
                                code = -13;
                            }
                        }
                        // outcome is set only on this locked path, or to -13 when an exception
                        // escapes the outer try.
                        outcome = code;
                        fileLock.release();
                    }
                } catch (Exception unused) {
                    outcome = -13;
                }
                if (outcome == null) {
                    return;
                }
                // Zero is reported through zzc(), and any other code, -11 or -13 here, through
                // zzb().
                if (outcome.intValue() != 0) {
                    callback.zzb(outcome);
                    return;
                } else {
                    callback.zzc();
                    return;
                }
        }
    }
}
