/*
 * Keeps one collaborator in delegate and forwards calls to it, and the constructor that ran
 * decides its type. The camera-control methods cast it to CameraControl. The context, clock,
 * defaults, log, scheduler, holder and utils getters read fields of a MeasurementRuntime.
 * getBinding calls a Producer, getAdapterInfo passes an OwnerRef, and getOrCreate uses a HashMap
 * as a cache that the subclass fills through createValue. A method whose cast does not match the
 * stored type throws ClassCastException. The no-argument constructor leaves delegate null.
 */
package app.camera;

import app.binding.Binding;
import app.checks.Guards;
import app.executors.OwnerRef;
import app.functions.Producer;
import app.lang.LambdaBase;
import app.measurement.EventLog;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementScope;
import app.measurement.MeasurementUtils;
import app.measurement.PersistedConfig;
import app.measurement.WorkScheduler;
import app.monitor.Defaults;
import app.time.Clock;
import app.topics.TopicsResult;
import app.work.GridTask;

import android.content.Context;
import android.graphics.Rect;

import com.google.android.gms.internal.ads.yd;

import java.util.HashMap;

public abstract class DelegatingBase implements CameraControl, MeasurementScope {
    public Object delegate;

    /**
     * Kind 4 stores an OwnerRef built from this object, which getAdapterInfo expects. Every other
     * kind stores an empty HashMap, which getOrCreate expects.
     */
    public DelegatingBase(int kind) {
        switch (kind) {
            case 4:
                this.delegate = new OwnerRef(this, 28);
                break;
            default:
                this.delegate = new HashMap();
                break;
        }
    }

    @Override
    public void addInteropConfig(Config config) {
        ((CameraControl) this.delegate).addInteropConfig(config);
    }

    @Override
    public Context getContext() {
        return ((MeasurementRuntime) this.delegate).context;
    }

    @Override
    public Config getInteropConfig() {
        return ((CameraControl) this.delegate).getInteropConfig();
    }

    @Override
    public Clock getClock() {
        return ((MeasurementRuntime) this.delegate).clock;
    }

    @Override
    public void addZslConfig(SessionConfigBuilder sessionConfigBuilder) {
        ((CameraControl) this.delegate).addZslConfig(sessionConfigBuilder);
    }

    public abstract void configure(GridTask gridTask);

    @Override
    public void clearInteropConfig() {
        ((CameraControl) this.delegate).clearInteropConfig();
    }

    public abstract Object createValue(Object obj);

    @Override
    public Defaults getDefaults() {
        return ((MeasurementRuntime) this.delegate).defaults;
    }

    @Override
    public EventLog getLog() {
        EventLog eventLog = ((MeasurementRuntime) this.delegate).log;
        // The log goes through MeasurementRuntime.checkInitialized before it is handed out, and
        // getScheduler does the same with the scheduler.
        MeasurementRuntime.checkInitialized(eventLog);
        return eventLog;
    }

    @Override
    public WorkScheduler getScheduler() {
        WorkScheduler scheduler = ((MeasurementRuntime) this.delegate).scheduler;
        MeasurementRuntime.checkInitialized(scheduler);
        return scheduler;
    }

    @Override
    public Rect getSensorRect() {
        return ((CameraControl) this.delegate).getSensorRect();
    }

    @Override
    public void setFlashMode(int flashMode) {
        ((CameraControl) this.delegate).setFlashMode(flashMode);
    }

    /**
     * The containsKey test, createValue and put all run while holding the map's own lock, so two
     * threads asking for the same key share one created value. A key whose created value was null
     * still counts as present, so null is cached and returned later rather than rebuilt. If
     * createValue throws, nothing is stored and the next call tries again.
     */
    public Object getOrCreate(Object obj) {
        Object objGet;
        synchronized ((HashMap) this.delegate) {
            if (!((HashMap) this.delegate).containsKey(obj)) {
                Object objCreateValue = createValue(obj);
                ((HashMap) this.delegate).put(obj, objCreateValue);
                return objCreateValue;
            }
            objGet = ((HashMap) this.delegate).get(obj);
        }
        return objGet;
    }

    public abstract String getTag();

    public Binding getBinding() {
        return (Binding) ((Producer) ((LambdaBase) this.delegate)).produce();
    }

    public abstract void init();

    public TopicsResult getAdapterInfo() {
        return yd.a.a((OwnerRef) this.delegate);
    }

    public PersistedConfig getHolder() {
        PersistedConfig persistedConfig = ((MeasurementRuntime) this.delegate).config;
        // getHolder and getLayoutParams check with checkRegistered rather than checkInitialized,
        // unlike the log and scheduler getters.
        MeasurementRuntime.checkRegistered(persistedConfig);
        return persistedConfig;
    }

    public MeasurementUtils getLayoutParams() {
        MeasurementUtils utils = ((MeasurementRuntime) this.delegate).utils;
        MeasurementRuntime.checkRegistered(utils);
        return utils;
    }

    /**
     * Looks up the scheduler, checks it with checkInitialized, then calls checkOnWorkerThread on
     * it; those checks are the whole body.
     */
    public void release() {
        WorkScheduler scheduler = ((MeasurementRuntime) this.delegate).scheduler;
        MeasurementRuntime.checkInitialized(scheduler);
        scheduler.checkOnWorkerThread();
    }

    public DelegatingBase(CameraControl cameraControl) {
        this.delegate = cameraControl;
    }

    public DelegatingBase(MeasurementRuntime runtime) {
        // This is the only constructor that passes its argument through Guards.checkNotNull before
        // storing it.
        Guards.checkNotNull(runtime);
        this.delegate = runtime;
    }

    public DelegatingBase(Producer producer) {
        // The producer is cast to LambdaBase here, so a Producer that is not a LambdaBase fails at
        // construction; getBinding later casts it back to Producer.
        this.delegate = (LambdaBase) producer;
    }

    public DelegatingBase() {}
}
