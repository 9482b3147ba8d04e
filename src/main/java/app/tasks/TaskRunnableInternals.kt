// Branches of the merged class that no job reaches: library internals, kept out of the build.
package app.tasks

import support.FutureAdapter
import support.ExecutorProvider
import logging.Logger
import futures.ListFuture
import futures.FutureChain
import futures.FutureUtil
import futures.CallbackListener
import concurrent.FutureCompleter
import concurrent.ResultSink
import preview.StreamState
import preview.StreamFunction
import preview.FrameController
import preview.Sessions
import callbacks.StreamCallback
import graphics.ListenerBinding
import transforms.FunctionAdapter
import opengl.GlTextureHost
import opengl.SurfaceProvider
import opengl.TextureRelease
import providers.ProviderHolder
import providers.ListHolder
import inject.DeferredHandler
import inject.Supplier
import functions.Sink
import threading.ThreadConfig
import threading.TaskResult
import completion.TaskHolder
import guards.Guard
import uploads.Worker
import core.EventRuntime
import priority.EventPriority
import profile.HandlerFactory
import profile.Runner
import fonts.TypefaceCallback
import control.StreamStateController
import bindings.PreviewBinding
import resolvers.RequestSupplier
import session.Session
import camera.EventConsumer
import camera.SurfaceHandle
import app.camera.ResultObserver
import app.camera.Result
import camera.CameraState
import camera.CameraInfo
import camera.ObserverCallback
import camera.SessionCallback
import com.google.android.gms.internal.measurement.L1_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Looper
import android.os.StrictMode
import android.util.ArrayMap
import android.view.Surface
import java.util.ArrayList
import java.util.HashSet
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

// Runs one of several small tasks, chosen by `taskIndex`, on the captured `target` and `data`.
@Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class TaskRunnable(@JvmField val target: Any?, @JvmField val taskIndex: Int, @JvmField val data: Any?) : java.lang.Runnable {


    /**
     * Each branch casts target and data to the types it needs, so a wrong pairing throws
     * ClassCastException. Indexes without their own branch, such as 22 to 27, fall to the else
     * branch and treat target as a Session.
     */
    override fun run() {
        // taskIndex is fixed at construction, so one instance always runs the same branch.
        when (taskIndex) {
            0 -> {
                // The queued event is passed to the consumer held in data.
                val event = target as QueuedEvent
                (data as EventConsumer).accept(event)
            }
            1 -> {
                // target always runs first; data is optional and runs second, only when it is not
                // null.
                run { (target as PendingTask).execute(); val d = data as PendingTask?; if (d != null) d.execute() }
            }
            2 -> {
                // Same as task 0, but for a queued update.
                val update = target as QueuedUpdate
                (data as EventConsumer).accept(update)
            }
            // The session callbacks receive the output request carried in data.
            3 -> {
                ((target as SessionCallbacks)).onSession((data as OutputRequest))
            }
            4 -> {
                val surface = target as SurfaceHandle
                // The stack trace text appears only in the failure log.
                val stackTrace = data as String
                try {
                    // get() blocks until the surface finishes terminating; only a normal
                    // completion decrements the total count before logging the counts.
                    surface.terminationFuture.get()
                    // Example: with a total count of 3, the log reports 2 along with the used
                    // count, which is read but not changed.
                    surface.logCounts("Surface terminated", SurfaceHandle.totalCount.decrementAndGet(), SurfaceHandle.usedCount.get())
                } catch (e: Exception) {
                    // The error log is written before the lock is taken.
                    Logger.error("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace)
                    // The message is built while holding the surface lock so that closed and
                    // use_count are read together. The exception then escapes run() and is not
                    // caught here.
                    synchronized(surface.lock) {
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface, surface.closed, surface.useCount
                        )
                        // The IllegalArgumentException keeps the original exception as its cause.
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            5 -> {
                val listFuture = target as ListFuture
                // A list that has already completed is left alone; only an unfinished one is
                // failed with the timeout and then cancelled with interruption.
                if (!listFuture.combined.isDone) {
                    // This task sets the timeout error itself; it neither waits nor measures time.
                    val e = TimeoutException("Cannot complete surfaceList within 5000")
                    (data as FutureCompleter).setException(e)
                    // The completer is failed with the timeout before the list is cancelled.
                    listFuture.cancel(true)
                }
            }
            6 -> {
                ((target as L1_2).b as androidx.lifecycle.E_2).h((data as ResultObserver))
            }
            7 -> {
                val observer = target as ResultObserver
                // Results that arrive after the observer is deactivated are dropped.
                if (observer.active.get()) {
                    // The result is cast only after the active check, so inactive observers never
                    // touch data.
                    val result = data as Result
                    // The controller comes from the observer, so every result for one observer
                    // drives the same controller.
                    val controller: StreamStateController = observer.controller
                    val state = result.state
                    val closing = CameraState.CLOSING
                    val idle = StreamState.IDLE
                    // Any closing or released state lands in the else branch. The opening states
                    // start monitoring. Other states fall through and change nothing.
                    if (state != closing && state != CameraState.CLOSED && state != CameraState.RELEASING && state != CameraState.RELEASED) {
                        // The monitoring flag keeps a second future chain from being built while
                        // one is still registered.
                        if ((state == CameraState.OPENING || state == CameraState.OPEN || state == CameraState.PENDING_OPEN) && !controller.monitoring) {
                            // Example: an OPEN result while monitoring is off resets the state to
                            // IDLE and builds the chain; a second OPEN result then changes
                            // nothing.
                            controller.updateState(idle)
                            // The same list goes to ObserverCallback and to the final
                            // StreamCallback, so both work on one collection.
                            val list = ArrayList<Any?>()
                            // cameraInfo is cast once and shared by the callback future and the
                            // final StreamCallback.
                            val cameraInfo = controller.cameraInfo as CameraInfo
                            val chain = FutureChain.from(FutureAdapter.getFuture(ObserverCallback(controller, cameraInfo, list)))
                            val streamFunction = StreamFunction(controller)
                            val executor = ExecutorProvider.direct()
                            val transformed = FutureUtil.transform(chain, streamFunction, executor)
                            val nextFunction = StreamFunction(controller)
                            val nextExecutor = ExecutorProvider.direct()
                            // The chain is a camera-info callback future, then two StreamFunction
                            // transforms, all on a direct executor. So each step runs on the
                            // thread that completes the previous one.
                            val next = FutureUtil.transform(transformed, FunctionAdapter(nextFunction, 5), nextExecutor)
                            // Storing the chain lets a later closing result cancel it.
                            controller.flowFuture = next
                            val callback = StreamCallback(controller, list, cameraInfo, 18, false)
                            val listenerExecutor = ExecutorProvider.direct()
                            // CallbackListener holds next and the callback, and runs on the direct
                            // executor when next completes.
                            next.addListener(CallbackListener(next, 0, callback), listenerExecutor)
                            // Set only after the chain is stored and its listener added.
                            controller.monitoring = true
                        }
                    } else {
                        // Resetting to IDLE happens even when monitoring was off. Only a running
                        // chain is cancelled, without interruption, and then dropped.
                        controller.updateState(idle)
                        // Example: CLOSING while monitoring cancels and clears the chain; CLOSED
                        // while not monitoring only resets the state.
                        if (controller.monitoring) {
                            controller.monitoring = false
                            val pending = controller.flowFuture as FutureChain?
                            if (pending != null) {
                                pending.cancel(false)
                                controller.flowFuture = null
                            }
                        }
                    }
                }
            }
            8 -> {
                val holder = target as ProviderHolder
                val supplier = data as Supplier
                // A second provide() fails before the lock is taken, because the delegate is no
                // longer EMPTY.
                if (holder.delegate !== ProviderHolder.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: DeferredHandler?
                synchronized(holder) {
                    // The handler is taken and cleared inside the lock, so it is handed out only
                    // once.
                    handler = holder.handler
                    holder.handler = null
                    holder.delegate = supplier
                }
                // The handler runs outside the lock with the new supplier; the !! throws if no
                // handler was stored.
                handler!!.handle(supplier)
            }
            9 -> {
                val holder = target as ListHolder
                val supplier = data as Supplier
                synchronized(holder) {
                    val values = holder.values
                    // A null values list means the holder is not resolved yet, so the supplier is
                    // queued. Once values exist, the supplier is evaluated immediately, still
                    // under the lock.
                    if (values == null) {
                        // Queued suppliers are not evaluated by this task.
                        holder.pending.add(supplier)
                    } else {
                        // supplier.get() runs under the holder's lock, so other callers of this
                        // task wait for it.
                        values.add(supplier.get())
                    }
                }
            }
            10 -> {
                val host = target as GlTextureHost
                val provider = data as SurfaceProvider
                val executor = host.glExecutor
                // The binding of host and provider is installed as the provider's close listener,
                // together with the host's GL executor.
                val binding = ListenerBinding(host, 1, provider)
                val closed: Boolean
                // The listener is installed and the closed flag read in one locked step. A close
                // that happened before the listener existed is caught by the check below.
                synchronized(provider.lock) {
                    provider.executor = executor
                    provider.closeListener = binding
                    closed = provider.closed
                }
                if (closed) {
                    // notifyClosed is called outside the lock.
                    provider.notifyClosed()
                }
                // The surface is read after the listener is set, so a close already seen above
                // does not stop the registration below.
                val surface = provider.surface
                val renderer = host.renderer
                // Everything from here on touches renderer state, which must be initialized and
                // accessed on the GL thread.
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                val surfaces = renderer.surfaces
                // An existing entry for this surface is kept. A new one starts with the
                // NO_OUTPUT_SURFACE placeholder.
                if (!surfaces.containsKey(surface)) {
                    surfaces.put(surface, opengl.GlRenderer.NO_OUTPUT_SURFACE)
                }
                // The provider-to-surface entry is recorded even when the renderer already knew
                // the surface.
                host.outputSurfaces.put(provider, surface)
            }
            11 -> {
                val host = target as GlTextureHost
                // The count is raised before the renderer checks, so it stays raised if a check
                // throws.
                host.inputCount++
                val renderer = host.renderer
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                val textureId = renderer.textureId
                // The SurfaceTexture is bound to the renderer's texture, so frames streamed into
                // it land in that texture.
                val texture = SurfaceTexture(textureId)
                val request = data as OutputRequest
                val size = request.resolution
                // The producer buffer is sized to the requested resolution, for example 1920x1080,
                // before the Surface is created from it.
                texture.setDefaultBufferSize(size.width, size.height)
                // The Surface wraps the texture, so whatever the consumer draws into it arrives as
                // texture frames.
                val surface = Surface(texture)
                // TextureRelease holds host, texture and surface, and is handed to the request as
                // its release callback together with the GL executor.
                val release = TextureRelease(host, texture, surface)
                request.provideSurface(surface, host.glExecutor, release)
                // Frame callbacks are delivered through host.glHandler, so they arrive on the GL
                // thread.
                texture.setOnFrameAvailableListener(host, host.glHandler)
            }
            12 -> {
                // The AtomicReference is read when the task runs, so the Sink stored at that
                // moment receives the ProviderCallback.
                val provider = target as SurfaceProvider
                ((data as AtomicReference<*>).get() as Sink).accept(ProviderCallback(provider))
            }
            13 -> {
                // Example: a config priority of 10 puts the thread below the default of 0, for
                // this run and after it.
                val config = target as ThreadConfig
                // Priority and any StrictMode policy apply to the calling thread and stay in
                // effect after the runnable returns. A null policy leaves the current one
                // unchanged.
                android.os.Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (data as Runnable).run()
            }
            14 -> {
                val callable = target as Callable<*>
                // The task held in data is cast to TaskResult and used as the sink for the
                // outcome.
                val store: ResultSink = (data as TaskHolder).task as TaskResult
                // An exception thrown by the callable is stored in the result instead of
                // propagating out of run().
                try { store.setResult(callable.call()) } catch (e: Exception) { store.setException(e) }
            }
            // Like task 3, but the session callbacks come from the binding's owner, cast to
            // FrameController.
            15 -> {
                ((target as PreviewBinding).owner as FrameController).sessionCallbacks.onSession((data as OutputRequest))
            }
            16 -> {
                val sessions = target as Sessions
                val backing = sessions.request
                // The request is cleared only when it is the same instance. A newer request is
                // left untouched, while the callback is released in either case.
                if (backing != null && backing === (data as OutputRequest)) {
                    sessions.request = null
                    sessions.requestInfo = null
                }
                // The safe call skips this when no callback is set; otherwise the callback is
                // released and cleared.
                sessions.callback?.run {
                    release()
                    sessions.callback = null
                }
            }
            // jobFinished with false tells the system the job needs no reschedule.
            17 -> {
                val unused = JobInfoSchedulerService.a
                (target as JobInfoSchedulerService).jobFinished((data as JobParameters), false)
            }
            18 -> {
                // data's latch is counted down once per run, so a waiter needing one count is
                // released after the upload attempt.
                val worker = target as Worker
                try {
                    val transport = worker.transport
                    val priority = EventPriority.HIGHEST
                    // The transport context is built for HIGHEST priority before the upload.
                    val context = transport.factory.create(priority)
                    // Any Exception from the upload is swallowed, so the countDown below still
                    // releases the waiter.
                    EventRuntime.getInstance().uploader.upload(context, 1)
                } catch (e: Exception) { /* ignored */ }
                (data as CountDownLatch).countDown()
            }
            19 -> {
                // The handler uses the main looper, so the Runner runs on the main thread.
                val handler = HandlerFactory.create(Looper.getMainLooper())
                // nextInt(1000) yields 0 to 999, so the delay falls between 5000 and 5999 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                val context = data as Context
                // Example: a draw of 250 posts the Runner after 5250 ms.
                handler.postDelayed(Runner(context, 0), (nextInt + 5000).toLong())
            }
            // The Typeface carried in data goes to the callback.
            20 -> {
                ((target as TypefaceCallback)).onTypefaceRetrieved((data as Typeface))
            }
            21 -> {
                // The guard is released even if the runnable throws.
                val run = (data as java.lang.Runnable); val guard = (target as Guard); try { run.run() } finally { guard.release() }
            }
            28 -> {
                // The registry is read from the session when the task runs.
                val registry = (target as Session).callbackRegistry
                // The casts require the registry to keep its callbacks in a HashSet and its
                // executors in an ArrayMap.
                val callbacks = registry.callbacks as HashSet<Any?>
                val callback = data as SessionCallback
                // The callback is removed from both the set and the executor map, so no executor
                // entry outlives its callback.
                callbacks.remove(callback)
                (registry.executors as ArrayMap<Any?, Any?>).remove(callback)
            }
            else -> {
                val session = target as Session
                // The sequence number is read when the task runs and given to RequestSupplier
                // together with the session.
                val sequence = session.sequenceNumber()
                // The request's outcome, success or failure, is forwarded into the completer on a
                // direct executor.
                FutureUtil.propagate(true, FutureAdapter.getFuture(RequestSupplier(session, sequence)), (data as FutureCompleter), ExecutorProvider.direct())
            }
        }
    }
}
