/*
 * Abstract SDK entry point whose constructor publishes the project, language, environment, config
 * and loggers into static fields shared across the process. It then starts a LifecycleManager that
 * is given this object as its loader. The loader methods supply the default initializers, empty
 * cleaner and scanner lists and a LogUtils-backed sink, and onCleanApp stops the same manager with
 * the stored context.
 */
package com.att.halox.common.base;

import android.content.Context;

import com.att.halox.common.beans.HaloAppInfor;
import com.att.halox.common.beans.ProjectId;
import com.att.halox.common.beans.XEnv;
import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.XConfig;
import com.att.halox.common.core.FireBaseNotificationListener;
import com.att.halox.common.core.XLogger;
import com.att.halox.common.utils.DebugEndPointPluginInitializer;
import com.att.halox.common.utils.DefaultPluginRunner;
import com.att.halox.common.utils.LogUtils;
import com.att.halox.common.utils.PluginManagerInitializer;
import com.att.halox.common.utils.XEnvManager;
import com.att.halox.common.utils.inits.AppCrashLogColloector;
import com.att.halox.common.utils.inits.DeviceStatistic;
import com.att.halox.common.utils.inits.HaloXRSAInitializer;
import com.att.halox.common.utils.inits.HaloXRemoteConfigInitializer;
import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;
import com.dalvarel.YesHttp.core.HttpRequest;
import com.dalvarel.itool.listener.lifecycle.Cleaner;
import com.dalvarel.itool.listener.lifecycle.Initializer;
import com.dalvarel.itool.listener.lifecycle.LifecycleLoader;
import com.dalvarel.itool.listener.lifecycle.LifecycleManager;
import com.dalvarel.itool.listener.lifecycle.Scanner;
import com.dalvarel.itool.logs.LogSink;

import java.util.List;

public abstract class HaloXCommonCore implements LifecycleLoader<Context> {
    /**
     * common usage log
     */
    public static XLogger xLogger;
    protected Context mContext;
    /**
     * The application Project info
     */
    public static ProjectId mProjectId;
    public static CCLanguage mLanguage;
    public static XEnv xEnv;
    public static XConfig myXconfig;
    public static HaloAppInfor haloAppInfor;

    /**
     * specially for YesHttp
     */
    public static HttpRequest.HttpLogger yeslog = new HttpRequest.HttpLogger() {

        @Override
        public void d(String msg) {
            // Every level forwards to LogUtils with the fixed tag HaloX;
            // BaseResponseCodeHandler.printList writes through this logger.
            LogUtils.d("HaloX", msg);
        }

        @Override
        public void e(String msg) {
            LogUtils.e("HaloX", msg);
        }

        @Override
        public void i(String msg) {
            LogUtils.i("HaloX", msg);
        }

        @Override
        public void v(String msg) {
            LogUtils.v("HaloX", msg);
        }

        @Override
        public void w(String msg) {
            LogUtils.w("HaloX", msg);
        }
    };
    public static FireBaseNotificationListener fireBaseNotificationListener;

    /**
     * Log supporter provider
     */
    public static UniversalLogSupporter logProvider = new UniversalLogSupporter() {
        @Override
        public void d(String aModule, String aInfo) {
            // The module name is dropped, and every level routes through yeslog, so output ends in
            // LogUtils with the tag HaloX.
            yeslog.d(aInfo);
        }

        @Override
        public void e(String aModule, String aInfo) {
            yeslog.e(aInfo);
        }

        @Override
        public void i(String aModule, String aInfo) {
            yeslog.i(aInfo);
        }

        @Override
        public void v(String aModule, String aInfo) {
            yeslog.v(aInfo);
        }

        @Override
        public void w(String aModule, String aInfo) {
            yeslog.w(aInfo);
        }
    };


    /**
     * @param context  required
     * @param info     must not null
     * @param xEnv     default CT
     * @param xLogger  common usage log
     * @param language default CCLanguage.EN
     * @param xConfig  app configuration
     */
    public HaloXCommonCore(Context context, ProjectId info, XEnv xEnv, XLogger xLogger, CCLanguage language, XConfig xConfig) {
        // Only ProjectId is required; language defaults to EN and environment to CT below.
        if (info == null) {
            throw new IllegalArgumentException("invalid ProjectId!");
        }
        // This assigns the static field through this, so each new instance replaces the values
        // every other caller sees.
        this.xLogger = xLogger;
        mProjectId = info;
        if (language == null) {
            mLanguage = CCLanguage.EN;
        } else {
            mLanguage = language;
        }
        this.xEnv = xEnv;
        if (xEnv == null) {
            this.xEnv = XEnv.CT;
        }

        myXconfig = xConfig;
        // Saves the environment after defaulting, so a null xEnv argument is stored as CT.
        XEnvManager.SaveUpdateCurrentXEnv(context, HaloXCommonCore.xEnv);
        // The client id is written only when the config, its app information and the context are
        // all non-null.
        if (myXconfig != null && myXconfig.appInformation() != null) {
            if (context != null) {
                context.getSharedPreferences("ParameterConfig", Context.MODE_PRIVATE).edit().
                        putString("current_clientID", myXconfig.appInformation().getClient_id()).apply();
            }
        }

        // The context must be stored before start, which receives it.
        mContext = context;

        // The manager is given this object, which implements LifecycleLoader through the Load
        // methods and loadLogger below.
        lifecycleManager = new LifecycleManager<>(this);

        // Runs inside the constructor, so if the manager calls back into overridden methods during
        // start, subclass fields are not yet initialised.
        lifecycleManager.start(mContext);

        // The universal log supporter is installed only after start returns.
        UniversalLogHolder.setLogSupporter(logProvider);

    }


    /**
     * you can override this method
     * {@inheritDoc}
     */
    @Override
    public void LoadCleaners(List<Cleaner<Context>> cleiners) {

    }

    /**
     * default containers
     * {@inheritDoc}
     */
    @Override
    public void LoadInitializers(List<Initializer<Context>> initers) {

        // The defaults are appended in this order; an override that does not call super drops all
        // of them.
        initers.add(new AppCrashLogColloector());
        initers.add(new PluginManagerInitializer());
        //debug
        initers.add(new DebugEndPointPluginInitializer());
        //default runner
        initers.add(new DefaultPluginRunner());
        //remote XConfig services
        initers.add(new HaloXRemoteConfigInitializer());
        //Security server services
        initers.add(new HaloXRSAInitializer());
        //distribution statistics
        initers.add(new DeviceStatistic());
    }

    /**
     * you can override this method
     * {@inheritDoc}
     */
    @Override
    public void LoadScanner(List<Scanner<Context>> scanners) {

    }

    @Override
    public long getScannerPeriod() {
        // A scanner period of zero goes with the empty scanner list.
        return 0;
    }

    /**
     * default log, forwarded to LogUtils
     * {@inheritDoc}
     */
    @Override
    public LogSink loadLogger() {
        return logger;
    }

    /**
     * Field initialisers run before the constructor body, so this logger already exists when the
     * constructor calls start.
     */
    private final LogSink logger = new LogSink() {
        @Override
        public void info(String msg) {
            LogUtils.i(getClass().getSimpleName(), msg);
        }

        @Override
        public void debug(String msg) {
            LogUtils.d(getClass().getSimpleName(), msg);
        }

        @Override
        public void error(String msg) {
            LogUtils.e(getClass().getSimpleName(), msg);
        }
    };

    private LifecycleManager<Context> lifecycleManager;

    protected void onCleanApp() {

        // Stops the manager with the context stored at construction; every constructed instance
        // has lifecycleManager set.
        lifecycleManager.stop(mContext);

    }
}
