/*
 * Base activity for the app: on creation it removes the title bar, registers itself with
 * ActivityStack, runs InjectorHub's view injection, and then asks the user for any runtime
 * permissions that the subclass lists and that are not yet granted. On resume it marks itself as
 * the current activity in the stack. On destroy it removes itself from the stack and suggests a
 * garbage collection. Subclasses supply the permission list through allPermissionsNeedToCheck, and
 * the request is sent with DEFAULT_PERMISSION_REQUEST_CODE.
 */
package com.dorrira.MyDroidLib.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorrira.MyDroidLib.inject.InjectorHub;
import com.dorrira.MyDroidLib.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 该抽象类是项目中所有activity的基类，在继承的类里定义自身需要的权限，比如我们在6.0以上的时候需要打开某些权限
 * 提示用户同意给与权限。这时候执行checkPermission()方法
 */
public abstract class IDroidBaseActivity extends Activity {

    /**
     * Request code sent with every permission request, so a subclass handling
     * onRequestPermissionsResult can match its results against 20.
     */
    protected final int DEFAULT_PERMISSION_REQUEST_CODE = 20;
    /**
     * Refilled from allPermissionsNeedToCheck on each checkPermission call; null or empty means
     * nothing is requested.
     */
    private String[] PERMISSIONS;

    /**
     * 检查当前系统版本是否需要检查权限，如果需要检查并且当前没有该权限是，请求打开之
     */
    private void checkPermission() {
        // Below API 23, permissions are granted at install time, so there is nothing to ask for at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // url_check_00.如果没有指定特殊的请求码，默认的请求码就是DEFAULT_PERMISSION_REQUEST_CODE
        PERMISSIONS = allPermissionsNeedToCheck();
        // url_check_01.检查当前APP的权限
        if (PERMISSIONS == null || PERMISSIONS.length == 0) {
            return;
        }
        // Only ungranted permissions are collected; with three listed and one already granted, two
        // are requested.
        List<String> needToRequestPermissionsList = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // url_check_02.检查当前APP是否已经获取了指定的权限
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needToRequestPermissionsList.add(permission);
            }
        }

        // url_check_04.发现有没获取到的权限，返回结果提示用户打开
        if (!needToRequestPermissionsList.isEmpty()) {
            // 请求还未获取到的权限
            String[] strings = new String[needToRequestPermissionsList.size()];
            int index = 0;
            for (String s : needToRequestPermissionsList) {
                strings[index++] = s;
            }
            // The result arrives asynchronously in onRequestPermissionsResult, not as a return
            // value here.
            ActivityCompat.requestPermissions(this, strings, DEFAULT_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * @return 该方法是用于我们的应用程序所需要获取的所有权限，可以为null
     */
    public abstract String[] allPermissionsNeedToCheck();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so a subclass must call
        // super.onCreate before setContentView.
        super.onCreate(savedInstanceState);
        //该方法保证activity在运行的时候并没有TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // url_start_00.添加该activity
        ActivityStack.getInstance().addActivity(this);
        InjectorHub.view().inject(this);
        // Runs last, after registration and injection, so the permission prompt starts once the
        // activity is set up.
        checkPermission();

    }

    @Override
    protected void onDestroy() {
        // Removal from the stack follows the framework teardown, so the stack holds this activity
        // until onDestroy runs.
        super.onDestroy();
        // url_end_00.该activity生命周期结束，移除
        ActivityStack.getInstance().removeActivity(this);
        // url_end_01.建议java虚拟机的系统资源回收
        System.gc();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // url_resume_00.重新设置最后一个活动容器，
        ActivityStack.getInstance().resetCurrentActivity(this);
    }

}
