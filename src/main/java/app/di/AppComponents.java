/*
 * Creates one shared AppComponents at class initialization and keeps one component in each public
 * final field, which other code reads through INSTANCE. The constructor builds every component
 * with fixed arguments and then overwrites a few public fields on some of them. The sensor factory
 * is the only component chosen at run time, by Android API level. Config is not built here; it
 * reuses the existing Config.INSTANCE.
 */
package app.di;

import session.SessionState;
import session.Tracer;

import support.ObjectPool;

import scheduling.Dispatcher;
import scheduling.EventBuffer;
import scheduling.Scheduler;

import android.os.Build;

import logging.Logger;

import com.google.android.gms.internal.ads.Qi;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.Zc;
import com.google.android.gms.internal.ads.b6_2;
import com.google.android.gms.internal.ads.eo;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.o_2;
import com.google.android.gms.internal.ads.td;

import platform.Clock;
import platform.Sampler;
import platform.SensorFactory;
import platform.SensorFactoryApi30;

import app.tasks.GridAnalyzer;

import configuration.Config;

import gridmanager.GridManager;

import gridtasks.GridTask;

import storage.Store;

/**
 * Holds one shared instance of each component.
 */
public final class AppComponents {

    /**
     * The constructor is public, so more instances can be built, but each one builds its own
     * components apart from config.
     */
    public static final AppComponents INSTANCE = new AppComponents();

    public final Dispatcher dispatcher;
    /**
     * sink, listener, holder and handler are four separate Z9 objects, built with 21, 14, 6 and 16
     * respectively.
     */
    public final Z9 sink;
    public final GridAnalyzer frameBuffer;
    public final Tracer tracer;
    public final SensorFactory sensorFactory;
    public final Store store;
    public final Scheduler scheduler;
    public final Clock clock;
    public final td renderer;
    public final Sampler sampler;
    public final GridManager parser;
    public final b6_2 timer;
    public final Config config;
    public final ge notifier;
    public final ObjectPool pool;
    public final GridTask codec;
    public final SessionState session;
    public final o_2 tracker;
    public final Zc monitor;
    public final Logger logger;
    public final eo registry;
    public final Z9 listener;
    public final EventBuffer buffer;
    public final Z9 handler;
    public final Z9 holder;
    public final Qi queue;

    public AppComponents() {
        dispatcher = new Dispatcher(5);
        scheduler = new Scheduler(6);
        clock = new Clock();
        sink = new Z9(21);
        // The field is typed SensorFactory, so either class fits it. For example, SDK_INT 30 gives
        // SensorFactoryApi30 and SDK_INT 29 gives the base SensorFactory.
        sensorFactory = Build.VERSION.SDK_INT >= 30 ? new SensorFactoryApi30() : new SensorFactory();
        frameBuffer = new GridAnalyzer(5);
        renderer = new td();
        sampler = new Sampler();
        // These assignments run after the Sampler constructor, so they replace whatever values it
        // set: disabled, with ratio 1.0.
        sampler.enabled = false;
        sampler.ratio = 1.0f;
        timer = new b6_2(0);
        // Shared with every other reader of Config.INSTANCE, so changes made through either
        // reference are seen by both.
        config = Config.INSTANCE;
        pool = new ObjectPool(2, false);
        pool.timestamp = 0L;
        tracker = new o_2(25);
        logger = new Logger(1);
        registry = new eo(19);
        listener = new Z9(14);
        codec = new GridTask(10);
        session = new SessionState();
        // After construction, session has no pending, current, previous or target values and is
        // inactive.
        session.pending = null;
        session.active = false;
        session.current = null;
        session.previous = null;
        session.target = null;
        tracer = new Tracer();
        buffer = new EventBuffer(5);
        holder = new Z9(6);
        parser = new GridManager(28);
        queue = new Qi(16, (byte) 0);
        monitor = new Zc();
        store = new Store();
        notifier = new ge();
        handler = new Z9(16);
    }
}
