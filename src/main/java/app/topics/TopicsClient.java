/*
 * Builds a client for the platform topics service only when the version reported by SdkExtensions
 * allows it, and fetches topics asynchronously. create wraps the system TopicsManager in a
 * TopicsSource. fetchTopics runs a FetchTopicsTask for the request in a coroutine on the IO
 * dispatcher and returns its result as a future.
 */
package app.topics;

import runtime.Checks;

import util.ScopeLauncher;

import coroutines.DispatcherHolder;
import coroutines.CoroutineUtils;

import topicsapi.TopicsRequest;
import topicsapi.TopicsSource;
import topicsapi.TopicsBackend;

import dispatch.IoDispatcher;

import results.TopicsResult;

import scheduling.SchedulerDispatcher;

import sdkinfo.SdkExtensions;

import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.os.Build;

public final class TopicsClient {
    public final TopicsBackend topicsApi;

    public TopicsClient(TopicsBackend topicsBackend) {
        this.topicsApi = topicsBackend;
    }

    /**
     * Version 5 and up uses a source built with 1, version 4 one built with 0, and anything lower
     * gives null. Below SDK 30 the version is taken as 0, so create returns null there.
     */
    public static final TopicsClient create(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        SdkExtensions extensions = SdkExtensions.INSTANCE;
        int version = sdkInt >= 30 ? extensions.getVersion() : 0;
        TopicsSource source = null;
        if (version >= 5) {
            Object systemService = context.getSystemService(TopicsManager.class);
            Checks.checkExpressionNotNull(systemService, "context.getSystemService…opicsManager::class.java)");
            source = new TopicsSource((TopicsManager) systemService, 1);
        } else {
            if (sdkInt >= 30) {
                version = extensions.getVersion();
            } else {
                version = 0;
            }
            if (version == 4) {
                Object systemService2 = context.getSystemService(TopicsManager.class);
                Checks.checkExpressionNotNull(systemService2, "context.getSystemService…opicsManager::class.java)");
                source = new TopicsSource((TopicsManager) systemService2, 0);
            }
        }
        if (source == null) {
            return null;
        }
        return new TopicsClient(source);
    }

    public TopicsResult fetchTopics(TopicsRequest topicsRequest) {
        // A null request fails here, before any background task is started.
        Checks.checkParameterNotNull(topicsRequest, "request");
        SchedulerDispatcher scheduler = DispatcherHolder.defaultScheduler;
        return ScopeLauncher.asFuture(CoroutineUtils.async(CoroutineUtils.createScope(IoDispatcher.dispatcher), new FetchTopicsTask(this, topicsRequest, null)));
    }
}
